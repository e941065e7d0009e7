/*
 * Tests RequisitionControls' click deltas and stock limits, and ScribePower, which turns vis
 * drained from a linked aura into ticks of power.
 */
package velneno.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class RequisitionRulesTest {
    @Test
    void clicksAskForOneTenOrAStackAndRightClicksTakeBack() {
        // Left click asks for 1 and right click with the third flag takes back 10. With both flags
        // set the stack size is used, 16 here, and the middle button does nothing.
        assertEquals(1, RequisitionControls.delta(0, false, false, 64));
        assertEquals(-10, RequisitionControls.delta(1, false, true, 64));
        assertEquals(16, RequisitionControls.delta(0, true, true, 16));
        assertEquals(0, RequisitionControls.delta(2, false, false, 64), "the middle button does nothing");
    }

    @Test
    void requestsStayWithinStockUnlessOnTheDemandColumnOrWithAlt() {
        // 10 asked against a stock of 5 with 2 pending allows 3, and with 9 pending allows 0.
        // Either flag lifts the stock cap, and a take-back is capped at the 4 pending.
        assertEquals(3, RequisitionControls.limit(10, false, false, 5, 2));
        assertEquals(0, RequisitionControls.limit(10, false, false, 5, 9));
        assertEquals(10, RequisitionControls.limit(10, true, false, 5, 9));
        assertEquals(10, RequisitionControls.limit(10, false, true, 0, 0));
        assertEquals(-4, RequisitionControls.limit(-10, true, false, 50, 4), "no more taken back than pending");
    }

    @Test
    void scribesRunTwoTicksPerDrainedVisAndRefillOnlyWhenLinkedAndSpent() {
        var power = new ScribePower();
        // An unlinked tick drains nothing and leaves the scribe unpowered.
        power.tick(false, amount -> amount);
        assertFalse(power.powered());
        // Draining 3 vis gives 6 ticks, two per vis, and the next tick uses one of them without
        // draining again.
        power.tick(true, amount -> 3);
        assertEquals(6, power.remaining());
        power.tick(true, amount -> { throw new AssertionError("drained while still powered"); });
        assertEquals(5, power.remaining());
        // restore clamps 99 to the 20-tick maximum.
        power.restore(99);
        assertEquals(20, power.remaining());
        for (int i = 0; i < 20; i++) power.tick(true, amount -> 0);
        assertFalse(power.powered(), "a drained aura leaves the scribe dark");
        // The drain asks for at most ten vis, so even an answer of 50 yields 20 ticks.
        power.tick(true, amount -> 50);
        assertEquals(20, power.remaining(), "at most ten vis at a time");
    }
}
