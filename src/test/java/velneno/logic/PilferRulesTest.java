/*
 * Tests PilferRules.amount, which turns a mode, fraction, stock, source count, held count, room
 * and filter limit into an amount to move. Also tests share, which splits an amount across targets
 * by fraction, caps each at its room and carries fractional remainders into the next call.
 */
package velneno.logic;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class PilferRulesTest {
    /**
     * NONE places no filter limit on any mode.
     */
    private static final PilferRules.Limit NONE = PilferRules.Limit.unlimited();

    @Test
    void eachModeWantsItsOwnAmountWithinSourceAndRoom() {
        // fraction of everything, leave a stock behind, fill up to a stock
        assertEquals(20, PilferRules.amount(1, 0.5, 0, 60, 20, 64, NONE));
        // Mode 2 leaving 10 of 60 wants 50; mode 3 filling to 20 with 4 held wants 16. Room of 8
        // cuts 50 down to 8, and mode 4 wants nothing.
        assertEquals(50, PilferRules.amount(2, 0, 10, 60, 0, 64, NONE));
        assertEquals(16, PilferRules.amount(3, 0, 20, 60, 4, 64, NONE));
        assertEquals(8, PilferRules.amount(2, 0, 0, 60, 0, 8, NONE));
        assertEquals(0, PilferRules.amount(4, 0, 0, 60, 0, 64, NONE));
        // A NaN fraction does not throw; with 10 in the source and 5 held it gives 3.
        assertEquals(3, PilferRules.amount(1, Double.NaN, 0, 10, 5, 64, NONE));
    }

    @Test
    void aFilterCapsOrOverridesItsMode() {
        // Limit(5, -1) caps mode 2's 60 at 5; Limit(30, 3) gives 30 even though this mode-3 call
        // has no stock set.
        assertEquals(5, PilferRules.amount(2, 0, 0, 60, 0, 64, new PilferRules.Limit(5, -1)));
        assertEquals(30, PilferRules.amount(3, 0, 0, 60, 0, 64, new PilferRules.Limit(30, 3)));
    }

    @Test
    void sharesSplitByFractionAndCarryTheRemainders() {
        // Halves of 3 come out as 1 each; passing the returned remainders into the next call with
        // 4 available gives 2 each.
        var first = PilferRules.share(3, 3, new double[] {0.5, 0.5}, new int[] {64, 64}, new double[] {0, 0});
        assertArrayEquals(new int[] {1, 1}, first.amounts());
        var second = PilferRules.share(3, 4, new double[] {0.5, 0.5}, new int[] {64, 64}, first.remainders());
        assertArrayEquals(new int[] {2, 2}, second.amounts());
        // The first target's room of 2 caps it at 2, while the second still gets 5.
        var full = PilferRules.share(10, 10, new double[] {1, 1}, new int[] {2, 64}, new double[] {0, 0});
        assertArrayEquals(new int[] {2, 5}, full.amounts());
        // With only 4 available, the shares together never exceed 4.
        var scarce = PilferRules.share(10, 4, new double[] {0.5, 0.5}, new int[] {64, 64}, new double[] {0, 0});
        assertEquals(4, scarce.amounts()[0] + scarce.amounts()[1]);
        // Fraction, room and remainder arrays of different lengths are refused.
        assertThrows(IllegalArgumentException.class, () -> PilferRules.share(1, 1, new double[1], new int[2], new double[2]));
    }
}
