/*
 * Checks WorkbenchUpgrades.from on four-int arrays and the craftTime it computes. It also drives
 * WorkbenchCycle through work, passive and restore, where the result of work and the heat depend
 * on the order of the calls.
 */
package velneno.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class WorkbenchRulesTest {
    @Test
    void upgradesAddSpeedStrengthRecipesAndOneFuzzySocket() {
        var upgrades = WorkbenchUpgrades.from(new int[] {1, 1, 1, 5});
        assertEquals(3, upgrades.recipes());
        assertTrue(upgrades.fuzzy());
        assertEquals(1200 - 3 * 120, upgrades.heatThreshold());
        // The heat threshold falls from 1200 in steps of 120: three steps in the array above, and
        // two here, where speed and strength are 1 each.
        var mixed = WorkbenchUpgrades.from(new int[] {0, 3, 5, 5});
        assertEquals(1, mixed.speed());
        assertEquals(1, mixed.strength());
        assertEquals(1200 - 2 * 120, mixed.heatThreshold());
        assertThrows(IllegalArgumentException.class, () -> WorkbenchUpgrades.from(new int[3]));
    }

    @Test
    void craftTimeShrinksWithGolemAndSlowsWhenHot() {
        var upgrades = WorkbenchUpgrades.from(new int[] {0, 3, -1, -1});
        // The time falls from 31 to 4.1 as the first two arguments grow from 3 and 4 to 64 and 64.
        // With both at zero, a third argument of 12000 gives 200.
        assertEquals(31F, upgrades.craftTime(3, 4, 0));
        assertEquals(4.1F, upgrades.craftTime(64, 64, 0));
        assertEquals(200F, upgrades.craftTime(0, 0, 12000));
    }

    @Test
    void workProgressesOnlyWhileStationaryAndCoolingResetsHeat() {
        var upgrades = WorkbenchUpgrades.from(new int[] {-1, -1, -1, -1});
        var cycle = new WorkbenchCycle();
        // Only the fortieth call, the second one passing false, returns true. The heat is then
        // expected to be 38 * 5 + 10 = 200.
        for (int i = 0; i < 37; i++) assertFalse(cycle.work(upgrades, 0, 0, true, () -> false));
        assertFalse(cycle.work(upgrades, 0, 0, false, () -> false));
        assertFalse(cycle.work(upgrades, 0, 0, true, () -> false));
        assertTrue(cycle.work(upgrades, 0, 0, false, () -> false));
        assertEquals(38 * 5 + 10, cycle.state().heat());
        // After restoring State(0, 5000, 0), slowsGolem must be true. A work call whose supplier
        // answers true leaves heat at -700. One passive call keeps it there, and the fifth passive
        // call in all lifts it to -699.
        cycle.restore(new WorkbenchCycle.State(0, 5000, 0));
        assertTrue(cycle.slowsGolem(upgrades));
        cycle.work(upgrades, 0, 0, false, () -> true);
        assertEquals(-700, cycle.state().heat());
        cycle.passive(false);
        assertEquals(-700, cycle.state().heat());
        for (int i = 0; i < 4; i++) cycle.passive(false);
        assertEquals(-699, cycle.state().heat());
    }
}
