/*
 * Tests InventariumStructure on a map-backed view: validity before and after placement, capacity
 * counted from shelves, crystals and memories, and a Euclidean range check. Any cell the map lacks
 * reads as loaded stone.
 */
package velneno.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class InventariumStructureTest {
    /**
     * The Cell fields, as these constants use them, are: loaded, air, amber, crystal, shelf slot
     * count and memory.
     */
    private static final InventariumStructure.Cell AIR = new InventariumStructure.Cell(true, true, false, false, 0, false);
    private static final InventariumStructure.Cell STONE = new InventariumStructure.Cell(true, false, false, false, 0, false);
    private static final InventariumStructure.Cell AMBER = new InventariumStructure.Cell(true, false, true, false, 0, false);
    private static final InventariumStructure.Cell CRYSTAL = new InventariumStructure.Cell(true, false, false, true, 0, false);
    private static final InventariumStructure.Cell SHELF = new InventariumStructure.Cell(true, false, false, false, 81, false);
    private static final InventariumStructure.Cell MEMORY = new InventariumStructure.Cell(true, false, false, false, 0, true);

    // Order crystal above amber, an air ring around it and shelves at the eight knight's-move spots
    private static Map<List<Integer>, InventariumStructure.Cell> built() {
        var cells = new HashMap<List<Integer>, InventariumStructure.Cell>();
        // The 3x3 air block covers y -1 and 0, then the crystal takes the centre at -1 with amber
        // below it at -2.
        for (int y = -1; y <= 0; y++) for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) cells.put(List.of(x, y, z), AIR);
        cells.put(List.of(0, -1, 0), CRYSTAL);
        cells.put(List.of(0, -2, 0), AMBER);
        // Shelves sit at offsets (±2,±1) and (±1,±2) on layer -1, just outside the 3x3 air ring.
        for (int[] s : new int[][] {{-2, -1}, {-2, 1}, {2, -1}, {2, 1}, {-1, -2}, {1, -2}, {-1, 2}, {1, 2}}) cells.put(List.of(s[0], -1, s[1]), SHELF);
        return cells;
    }

    private static InventariumStructure.View view(Map<List<Integer>, InventariumStructure.Cell> cells) {
        return (x, y, z) -> cells.getOrDefault(List.of(x, y, z), STONE);
    }

    @Test
    void placementNeedsTheCrystalAndAfterwardsAir() {
        var cells = built();
        // The crystal must be present to place, and once placed its spot must be air.
        assertEquals(InventariumStructure.Validity.VALID, InventariumStructure.validate(view(cells), true));
        assertEquals(InventariumStructure.Validity.INVALID, InventariumStructure.validate(view(cells), false));
        cells.put(List.of(0, -1, 0), AIR);
        assertEquals(InventariumStructure.Validity.VALID, InventariumStructure.validate(view(cells), false));
        // Stone in the air ring makes the structure invalid, and an unloaded cell in the same spot
        // gives UNLOADED instead.
        cells.put(List.of(1, 0, 1), STONE);
        assertEquals(InventariumStructure.Validity.INVALID, InventariumStructure.validate(view(cells), false));
        cells.put(List.of(1, 0, 1), new InventariumStructure.Cell(false, false, false, false, 0, false));
        assertEquals(InventariumStructure.Validity.UNLOADED, InventariumStructure.validate(view(cells), false));
    }

    @Test
    void capacityCountsShelvesCrystalsAndMemoriesTouchingAmber() {
        var cells = built();
        // The memory at (1,-2,0) touches the amber at (0,-2,0) and counts; the one at (3,-3,3) is
        // out of contact, so memories is 1.
        cells.put(List.of(1, -2, 0), MEMORY);
        cells.put(List.of(3, -3, 3), MEMORY);
        var capacity = InventariumStructure.capacity(view(cells));
        // Eight shelves at 81 slots each give 648.
        assertEquals(8 * 81, capacity.slots());
        assertEquals(2, capacity.nodes());
        assertEquals(18, capacity.distance());
        assertEquals(1, capacity.memories());
        assertTrue(capacity.loaded());
    }

    @Test
    void rangeIsEuclidean() {
        // 6² + 8² is exactly 10², so the bound is inclusive; adding 1 on z makes the distance
        // about 10.05, which is outside. A negative range rejects even the origin.
        assertTrue(InventariumStructure.inRange(6, 8, 0, 10));
        assertFalse(InventariumStructure.inRange(6, 8, 1, 10));
        assertFalse(InventariumStructure.inRange(0, 0, 0, -1));
    }
}
