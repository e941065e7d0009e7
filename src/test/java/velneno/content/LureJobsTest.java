/*
 * Exercises the two lure blocks. A dimension lure turns on from a wand only when its
 * runed-obsidian ring is in place, a nethermind sits above it and the config flag allows it. A mob
 * lure turns on only on a totem column, and once on it charms mobs and redirects endermen.
 * Structures are built with the static helpers imported from NethermindJobsTest (set, wand,
 * nethermind, jar and the shared world W). Lure state is read only after TestGame.tick, so results
 * depend on the block entities running on server ticks.
 */
package velneno.content;

import static org.junit.jupiter.api.Assertions.*;
import static velneno.content.NethermindJobsTest.*;

import velneno.TestGame;
import velneno.VelnenoConfig;
import velneno.logic.NethermindStructure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import tc4revival.content.TCArcane;

/**
 * The static initializer starts the test server when the class loads, so the shared world exists
 * before any test touches it.
 */
class LureJobsTest {
    static { TestGame.server(); }

    @Test
    void aWandEnablesTheDimensionalLureInItsRingUnderANethermindUntilEitherGoes() {
        var pos = new BlockPos(70200, 64, 0);
        set(pos, Content.DIMENSION_LURE.get());
        // The block entity is fetched once and read again after every change, so the lure block
        // itself must stay in place for the whole test.
        var lure = (DimensionLureBlockEntity) W.m_7702_(pos);
        var player = TestGame.player("gLurer", pos.m_7918_(0, 1, 5));
        // no ring and no nethermind above: the wand does nothing
        TestGame.useOn(player, wand(0, 0), pos, Direction.UP);
        assertFalse(lure.enabled());
        // The nethermind goes six blocks above the lure, with runed obsidian on each of its rune
        // spots.
        nethermind(pos.m_6630_(6));
        for (var o : NethermindStructure.LURE_RING) set(pos.m_7918_(o.x(), 0, o.z()), Content.RUNED_OBSIDIAN.get());
        // The flag is saved and restored in the finally block, so a failed assertion cannot leave
        // the lure disabled for later tests.
        var oldDimensionLure = VelnenoConfig.DIMENSION_LURE.get();
        VelnenoConfig.DIMENSION_LURE.set(false);
        try {
            TestGame.useOn(player, wand(0, 0), pos, Direction.UP);
            assertFalse(lure.enabled());
        } finally {
            VelnenoConfig.DIMENSION_LURE.set(oldDimensionLure);
        }
        // Ring, nethermind and flag are now all present, so the same wand use that failed twice
        // must now succeed.
        TestGame.useOn(player, wand(0, 0), pos, Direction.UP);
        assertTrue(lure.enabled());
        // A positive drawn count shows the enabled lure renders something.
        assertTrue(TestGame.drawn(lure) > 0);
        // its stability counts the obsidian totem pillars on the four corners
        assertEquals(0, lure.stability());
        // Two totems stacked at each of the four corners (±3, ±3) make eight totem blocks, and
        // with them the lure reports a stability of 11.
        for (int x : new int[] {-3, 3}) for (int z : new int[] {-3, 3}) for (int y = 0; y < 2; y++) set(pos.m_7918_(x, y, z), TCArcane.OBSIDIAN_TOTEM.get());
        assertEquals(11, lure.stability());
        // the nethermind goes: the lure turns off
        player.destroyBlock(pos.m_6630_(6));
        // The lure notices the missing nethermind only while ticking, so the test waits 60 ticks
        // before checking.
        TestGame.tick(60);
        assertFalse(lure.enabled());
        set(pos.m_6630_(6), Content.NETHERMIND.get());
        TestGame.useOn(player, wand(0, 0), pos, Direction.UP);
        assertTrue(lure.enabled());
        var ring = NethermindStructure.LURE_RING.get(0);
        // Removing a single ring block is enough to break the structure.
        player.destroyBlock(pos.m_7918_(ring.x(), 0, ring.z()));
        TestGame.tick(60);
        assertFalse(lure.enabled());
        assertTrue(TestGame.drawn(new ItemStack(Content.DIMENSION_LURE.get())) > 0);
        assertTrue(TestGame.drawn(new ItemStack(Content.MOB_LURE.get())) > 0);
    }

    /**
     * Creates a mob of the given type in W, centres it on the block's x and z, and adds it to the
     * world.
     */
    static <T extends Mob> T mob(EntityType<T> type, BlockPos at) {
        var mob = type.m_20615_(W);
        mob.m_6034_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
        W.m_7967_(mob);
        return mob;
    }

    /**
     * A mob counts as charmed when any of its wrapped goals is a CharmWalkGoal.
     */
    static boolean charmed(Mob mob) {
        return mob.f_21345_.m_148105_().stream().anyMatch(goal -> goal.m_26015_() instanceof CharmWalkGoal);
    }

    @Test
    void anActiveMobLureOnATotemColumnDrawsMobsAndFamesWidensItsRange() {
        var pos = new BlockPos(70300, 65, 0);
        // A solid floor one block below lure level, 49 blocks long in x and 9 wide in z, gives the
        // cows ground to walk on.
        for (var p : BlockPos.m_121940_(pos.m_7918_(-24, -1, -4), pos.m_7918_(24, -1, 4))) set(p, Blocks.f_50134_);
        set(pos, Content.MOB_LURE.get());
        var lure = (MobLureBlockEntity) W.m_7702_(pos);
        var player = TestGame.player("gCharmer", pos.m_7918_(0, 0, 3));
        // a single totem is not a column: the wand leaves it off
        set(pos.m_6630_(1), TCArcane.OBSIDIAN_TOTEM.get());
        TestGame.useOn(player, wand(0, 0), pos, Direction.UP);
        assertFalse(lure.enabled());
        set(pos.m_6630_(2), TCArcane.OBSIDIAN_TOTEM.get());
        TestGame.useOn(player, wand(0, 0), pos, Direction.UP);
        assertTrue(lure.enabled());
        assertTrue(TestGame.drawn(lure) > 0);
        // A one-block-high row at x+4 stands between the near cow and the lure, so the cow has to
        // climb it.
        for (var p : BlockPos.m_121940_(pos.m_7918_(4, 0, -2), pos.m_7918_(4, 0, 2))) set(p, Blocks.f_50134_); // a step on the way
        var near = mob(EntityType.COW, pos.m_7918_(6, 0, 0));
        var far = mob(EntityType.COW, pos.m_7918_(-20, 0, 0));
        TestGame.tick(45);
        // Starting at x+6.5, the cow must be closer than x+5 after 45 ticks, which means it has
        // crossed the row.
        assertTrue(near.m_20185_() < pos.m_123341_() + 5);
        assertFalse(charmed(far));
        // Eight fames essentia in a jar beside the lure widens its range, so the cow 20 blocks
        // away becomes charmed within five ticks.
        jar(pos.m_7918_(0, 0, -3), "fames", 8);
        TestGame.tick(5);
        assertTrue(charmed(far));
        // ender teleports near it are redirected beside it (cancelled when no landing fits there), or cancelled right at it
        var ender = mob(EntityType.ENDERMAN, pos.m_7918_(10, 0, 0));
        // Each failed teleport must leave the enderman at its spawn x of pos+10.5, and the loop
        // stops at the first redirected success or after 20 tries.
        for (int tries = 0; tries < 20 && !ender.teleport(pos.m_123341_() + 30, 65, 0); tries++) assertEquals(pos.m_123341_() + 10.5, ender.m_20185_());
        // A redirected enderman lands one block from the lure in x, at y 65.
        assertEquals(1, Math.abs(ender.m_20185_() - pos.m_123341_()), 0.0);
        assertEquals(65, ender.m_20186_(), 0.0);
        // Now standing next to the lure, the enderman fails to teleport even 30 blocks the other
        // way.
        assertFalse(ender.teleport(pos.m_123341_() - 30, 65, 0));
        // a wand turns it off again
        TestGame.useOn(player, wand(0, 0), pos, Direction.UP);
        assertFalse(lure.enabled());
    }
}
