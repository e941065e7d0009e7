/*
 * Checks the boundary values of PearlRules' fracture, gold-bonus and collection rules.
 */
package velneno.logic;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PearlRulesTest {
    @Test
    void pearlsFractureByStacksAndAttemptsAndMisersStopAtTen() {
        // With arguments (2,0), 15 fractures and 16 does not; (1,1,17) fractures and (0,5,1) does
        // not. The gold bonus holds for 21 but not 20 against 30, and collection at 10 is refused
        // only when the first flag is true.
        assertTrue(PearlRules.fractures(2, 0, 15));
        assertFalse(PearlRules.fractures(2, 0, 16));
        assertTrue(PearlRules.fractures(1, 1, 17));
        assertFalse(PearlRules.fractures(0, 5, 1));
        assertTrue(PearlRules.goldBonus(30, 21));
        assertFalse(PearlRules.goldBonus(30, 20));
        assertFalse(PearlRules.canCollect(true, 10));
        assertTrue(PearlRules.canCollect(false, 10));
    }
}
