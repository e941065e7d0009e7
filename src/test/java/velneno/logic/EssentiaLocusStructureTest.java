/*
 * Tests EssentiaLocusStructure against a hand-built basin in a coordinate map. validate gives
 * VALID, INVALID or UNLOADED, and its answer depends on whether the locus is being placed;
 * capacity sums up clusters around the rim. Cells missing from the map read as OTHER.
 */
package velneno.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import velneno.logic.EssentiaLocusStructure.Cell;

class EssentiaLocusStructureTest {
    // Silverwood rim, source water on the floor, lapis in the centre and a water cluster where the locus goes
    private static Map<List<Integer>, Cell> basin() {
        var cells = new HashMap<List<Integer>, Cell>();
        // Over the 5x5 square, the inner 3x3 gets a floor at y -2 with air at -1 and 0 above it.
        // The outer ring, apart from its four corners, gets silverwood at -2; the corners stay
        // unmapped and read as OTHER.
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) {
            boolean floor = Math.abs(x) <= 1 && Math.abs(z) <= 1;
            if (floor) {
                cells.put(List.of(x, -2, z), x == 0 && z == 0 ? Cell.LAPIS : Cell.SOURCE_WATER);
                cells.put(List.of(x, -1, z), Cell.AIR);
                cells.put(List.of(x, 0, z), Cell.AIR);
            } else if (Math.abs(x) != 2 || Math.abs(z) != 2) cells.put(List.of(x, -2, z), Cell.SILVERWOOD);
        }
        // The cluster replaces the air directly above the lapis, where the locus goes.
        cells.put(List.of(0, -1, 0), Cell.WATER_CLUSTER);
        return cells;
    }

    private static EssentiaLocusStructure.Validity validate(Map<List<Integer>, Cell> cells, boolean placing) {
        return EssentiaLocusStructure.validate((x, y, z) -> cells.getOrDefault(List.of(x, y, z), Cell.OTHER), placing);
    }

    @Test
    void placingNeedsTheClusterAfterwardsAirOrAnAggregator() {
        var cells = basin();
        // The same basin passes while placing, since the cluster must be there, but fails
        // afterwards.
        assertEquals(EssentiaLocusStructure.Validity.VALID, validate(cells, true));
        assertEquals(EssentiaLocusStructure.Validity.INVALID, validate(cells, false));
        // Once an aggregator takes the cluster's spot, the finished basin passes.
        cells.put(List.of(0, -1, 0), Cell.AGGREGATOR);
        assertEquals(EssentiaLocusStructure.Validity.VALID, validate(cells, false));
        // One flowing-water floor cell is still accepted for the finished basin but rejected for
        // placement.
        cells.put(List.of(1, -2, 1), Cell.FLOWING_WATER);
        assertEquals(EssentiaLocusStructure.Validity.VALID, validate(cells, false));
        assertEquals(EssentiaLocusStructure.Validity.INVALID, validate(cells, true));
        // An UNKNOWN rim cell gives UNLOADED rather than INVALID, even though the rest of the
        // basin is valid.
        cells.put(List.of(2, -2, 0), Cell.UNKNOWN);
        assertEquals(EssentiaLocusStructure.Validity.UNLOADED, validate(cells, false));
    }

    @Test
    void clustersTouchingTheRimRaiseCapacity() {
        var cells = basin();
        // This extra cluster sits directly under the rim block at (2,-2,0), so it touches the rim;
        // the assertion compares the whole Capacity record.
        cells.put(List.of(2, -3, 0), Cell.WATER_CLUSTER);
        var capacity = EssentiaLocusStructure.capacity((x, y, z) -> cells.getOrDefault(List.of(x, y, z), Cell.OTHER));
        assertEquals(new EssentiaLocusStructure.Capacity(20, 2, 28, true), capacity);
    }
}
