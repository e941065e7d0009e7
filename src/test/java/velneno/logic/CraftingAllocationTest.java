/*
 * Tests for CraftingAllocation.allocate, which maps each wanted grid ingredient to a source slot
 * using a caller-supplied match predicate and per-slot counts. It returns an empty result when
 * some cell cannot be filled and throws when the count array does not match the slot list in
 * length.
 */
package velneno.logic;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class CraftingAllocationTest {
    // "any" matches either plank, so it must give up the oak to the cell that needs oak
    private static boolean matches(String wanted, String held) {
        return wanted.equals("any") ? held.endsWith("plank") : wanted.equals(held);
    }

    @Test
    void cellsAreReassignedSoEveryCellFindsAUnit() {
        // Trace: cell 0 ("any") could take the oak in slot 0, but cell 1 accepts only oak, so cell
        // 0 moves to the birch in slot 1; the null cell 2 gets -1, and each slot is used once.
        var allocation = CraftingAllocation.allocate(Arrays.asList("any", "oak_plank", null),
                List.of("oak_plank", "birch_plank"), new int[] {1, 1}, CraftingAllocationTest::matches).orElseThrow();
        assertArrayEquals(new int[] {1, 0, -1}, allocation.gridSources());
        assertArrayEquals(new int[] {1, 1}, allocation.slotUse());
    }

    @Test
    void missingUnitsOrMismatchedCountsFail() {
        // Two oak cells against a single oak unit leave nothing for the second cell, so the result
        // is empty.
        assertTrue(CraftingAllocation.allocate(List.of("oak_plank", "oak_plank"), List.of("oak_plank"), new int[] {1},
                CraftingAllocationTest::matches).isEmpty());
        // Two counts for one slot is a length mismatch and throws rather than returning empty.
        assertThrows(IllegalArgumentException.class, () -> CraftingAllocation.allocate(List.of("oak_plank"),
                List.of("oak_plank"), new int[] {1, 2}, CraftingAllocationTest::matches));
    }
}
