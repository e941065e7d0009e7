/*
 * Tests NetherRuneCatalog's built-in runes: creature runes, their bait costs and structure flags,
 * the speed-only celerity rune, the lava-dependent basic rune, and the count of built-ins.
 */
package velneno.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class NetherRuneCatalogTest {
    @Test
    void creatureRunesCarryBaitAndSummonTheirMob() {
        // The blaze rune is a creature rune that outputs the blaze mob, costs 10 "fames" as bait,
        // and has a structure flagged as creature.
        var blaze = NetherRuneCatalog.BUILTINS.get("blaze");
        assertTrue(blaze.creature());
        assertEquals("minecraft:blaze", blaze.output());
        assertEquals(10, blaze.baitCost().get("fames"));
        assertTrue(blaze.structure().creature());
        assertFalse(NetherRuneCatalog.BUILTINS.get("rock").creature());
    }

    @Test
    void celerityOnlySpeedsAndTheBasicRuneDependsOnLava() {
        var celerity = NetherRuneCatalog.BUILTINS.get("celerity").structure();
        assertTrue(celerity.speed());
        assertFalse(celerity.creature());
        // The basic rune's output depends on its flag: lava when true, netherrack when false.
        assertEquals("minecraft:lava", NetherRuneCatalog.basic(true).output());
        assertEquals("minecraft:netherrack", NetherRuneCatalog.basic(false).output());
        // The catalog must hold exactly 13 built-ins, so adding or removing one breaks this test.
        assertEquals(13, NetherRuneCatalog.BUILTINS.size());
    }
}
