/*
 * Tests RunicBeaconBase.levels, which needs a rune in the first layer under the beacon and then
 * counts the complete layers beneath it, returning -1 when the first layer has no rune or contains
 * a foreign block.
 */
package velneno.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RunicBeaconBaseTest {
    /**
     * From these constants, the second field marks an ordinary base block and the third a rune.
     */
    private static final RunicBeaconBase.Cell ORDINARY = new RunicBeaconBase.Cell(true, true, false);
    private static final RunicBeaconBase.Cell RUNE = new RunicBeaconBase.Cell(true, false, true);
    private static final RunicBeaconBase.Cell OTHER = new RunicBeaconBase.Cell(true, false, false);

    @Test
    void aRuneInTheFirstLayerCountsTheCompleteLayersBelow() {
        // One rune at the centre of layer 1 with ordinary blocks below gives 4 levels.
        assertEquals(4, RunicBeaconBase.levels((x, depth, z) -> depth == 1 && x == 0 && z == 0 ? RUNE : ORDINARY));
        // A foreign block at x = 3 in layer 3 stops the count at 2.
        assertEquals(2, RunicBeaconBase.levels((x, depth, z) -> depth == 1 ? RUNE : depth == 2 ? ORDINARY : depth == 3 && x == 3 ? OTHER : ORDINARY));
        // With no rune in layer 1 the result is -1, and a foreign block in layer 1 also gives -1
        // despite the runes.
        assertEquals(-1, RunicBeaconBase.levels((x, depth, z) -> ORDINARY));
        assertEquals(-1, RunicBeaconBase.levels((x, depth, z) -> depth == 1 && x == 1 ? OTHER : RUNE));
    }
}
