/*
 * Unit tests for BoilerCycle: the cook time a batch gets from its essentia count and bellows
 * count, that tick reports completion only on the last tick of a batch, and that a batch does not
 * start without enough input, room and fuel.
 */
package velneno.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BoilerCycleTest {
    @Test
    void aBatchCooksForTenTicksAnEssentiaLessWithBellows() {
        // With no bellows five essentia take 50 ticks, ten per essentia; four bellows bring that
        // to 25 and nine to 12.
        assertEquals(50, BoilerCycle.duration(5, 0));
        assertEquals(25, BoilerCycle.duration(5, 4));
        assertEquals(12, BoilerCycle.duration(5, 9));
        var cycle = new BoilerCycle();
        // The first 49 ticks with a burning fuel supplier all return false, and the fiftieth
        // returns true, matching the 50-tick duration checked above.
        for (int i = 0; i < 49; i++) assertFalse(cycle.tick(1000, 0, 5, 0, () -> new BoilerCycle.Fuel(100, true)));
        assertTrue(cycle.tick(1000, 0, 5, 0, () -> new BoilerCycle.Fuel(100, true)));
        assertEquals(20, cycle.outputInterval());
    }

    @Test
    void nothingCooksWithoutAFullBatchRoomOrFuel() {
        // Input of 999 is one short of a batch; in the second argument, 45 still leaves room for a
        // batch of 5 but 46 does not.
        assertFalse(BoilerCycle.canProcess(999, 0, 5));
        assertFalse(BoilerCycle.canProcess(1000, 46, 5));
        assertTrue(BoilerCycle.canProcess(1000, 45, 5));
        var cycle = new BoilerCycle();
        // A supplier that yields no fuel keeps the batch from starting, so the cook counter in
        // state stays at 0.
        assertFalse(cycle.tick(1000, 0, 5, 0, () -> new BoilerCycle.Fuel(0, false)));
        assertEquals(0, cycle.state().cook());
    }
}
