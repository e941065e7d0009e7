/*
 * Checks TankGlyphs.from on six-int arrays: the tank values it derives, and the bounded drain,
 * capacity removal and siphon results. An array of length five must throw.
 */
package velneno.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TankGlyphsTest {
    @Test
    void glyphsStackCapacitySpeedAndConsumption() {
        var tank = TankGlyphs.from(new int[] {8, 8, 7, 7, 2, 9});
        assertEquals(48_000, tank.capacity());
        assertEquals(13, tank.drinkInterval());
        assertEquals(100, tank.consumption());
        assertTrue(tank.milking());
        assertFalse(tank.voiding());
        assertThrows(IllegalArgumentException.class, () -> TankGlyphs.from(new int[5]));
    }

    @Test
    void keepingOneAndRemovingCapacityAreBounded() {
        var keep = TankGlyphs.from(new int[] {6, 8, 0, 0, 0, 0});
        // The result of 99 against an offer of 500 is one below the second argument of 100. Just
        // below, 16,000 is the most capacity that may be removed.
        assertEquals(99, keep.drainLimit(500, 100));
        assertTrue(keep.canRemoveCapacity(16_000));
        assertFalse(keep.canRemoveCapacity(16_001));
        // For a share of two, 49 is one below half of 100, and a second argument of zero gives 0
        // rather than an error.
        assertEquals(49, keep.siphonShare(100, 2));
        assertEquals(0, keep.siphonShare(100, 0));
    }
}
