/*
 * Checks the experience curve in ExperienceLevels at the seams after levels 16 and 31, the
 * fractional level lookup and the point total for a partial level. Also checks how
 * ExperienceItemRule parses drain-item rule strings: amounts, the default, remainders and rejected
 * inputs.
 */
package velneno.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ExperienceRulesTest {
    @Test
    void levelsFollowTheVanillaCurveAcrossItsSeams() {
        // Each pair spans a seam: level 16 to 17 is 352 to 394 points, and level 31 to 32 is 1507
        // to 1628.
        assertEquals(352, ExperienceLevels.base(16));
        assertEquals(394, ExperienceLevels.base(17));
        assertEquals(1507, ExperienceLevels.base(31));
        assertEquals(1628, ExperienceLevels.base(32));
        // 373 is 352 plus 21, halfway across the 42 points between level 16 and 17, so the level
        // reads 16.5.
        assertEquals(16.5, ExperienceLevels.level(373), 1e-9);
        // Half of the 42-point span from level 16 adds 21 to the base of 352.
        assertEquals(352 + 21, ExperienceLevels.total(16, 0.5F, 42));
    }

    @Test
    void drainItemRulesParseExperienceAndRemainders() {
        // The word "phial" as the amount takes the default of 95 passed in, and "*" turns on the
        // crafting remainder.
        var phial = ExperienceItemRule.parse("velneno:experience_phial=phial,*", 95).orElseThrow();
        assertEquals(95, phial.experience());
        assertTrue(phial.craftingRemainder());
        // Spaces around the key, the amount and the remainder id are accepted, and an explicit
        // remainder id is kept as written.
        var bottle = ExperienceItemRule.parse(" minecraft:experience_bottle = 8 , minecraft:glass_bottle", 95).orElseThrow();
        assertEquals("minecraft:glass_bottle", bottle.remainder());
        // A zero amount, the key "Stone" and a non-numeric amount each give an empty result.
        assertFalse(ExperienceItemRule.parse("minecraft:stone=0", 95).isPresent());
        assertFalse(ExperienceItemRule.parse("Stone=5", 95).isPresent());
        assertFalse(ExperienceItemRule.parse("minecraft:stone=lots", 95).isPresent());
    }
}
