/*
 * Tests LiquidSourceSearch.find on a straight line of cells, where each step goes to ±1. The
 * search should return the farthest source reachable from the start within 32 steps, or empty.
 */
package velneno.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;

class LiquidSourceSearchTest {
    // A line of cells: connected from 0 to 40, sources at the given positions
    private static Optional<Integer> search(Set<Integer> sources, int gap) {
        // A position is connected when it lies in 0..40 and is not the gap; the position itself
        // serves as its key.
        return LiquidSourceSearch.find(0,
                pos -> new LiquidSourceSearch.Cell(pos >= 0 && pos <= 40 && pos != gap, sources.contains(pos)),
                pos -> List.of(pos + 1, pos - 1), pos -> pos);
    }

    @Test
    void findsTheFarthestConnectedSource() {
        // 12 beats 3 because it is farther. A gap at 5 cuts off 12 and leaves 3, and with no
        // sources the result is empty.
        assertEquals(Optional.of(12), search(Set.of(3, 12), -1));
        assertEquals(Optional.of(3), search(Set.of(3, 12), 5));
        assertTrue(search(Set.of(), -1).isEmpty());
    }

    @Test
    void searchStopsThirtyTwoStepsOut() {
        // 33 lies past the 32-step limit, so the search returns 32 even though 33 is farther.
        assertEquals(Optional.of(32), search(Set.of(32, 33), -1));
    }
}
