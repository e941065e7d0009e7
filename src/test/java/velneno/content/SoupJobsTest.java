/*
 * Game tests that run in a live overworld through the TestGame helpers. Each test lays its own
 * netherrack pad with site at its own x offset, then places soup fluids, a player, mobs or items.
 * It advances game time with tick and asserts on the world and the player afterwards. The vishroom
 * cases cover standing in the soup and drinking the stew, one case covers sneak placement of a
 * milk source, and the loonium case sets a config flag around a loot pick and sets it back in a
 * finally block.
 */
package velneno.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static velneno.TestGame.overworld;
import static velneno.TestGame.player;
import static velneno.TestGame.tick;
import static velneno.TestGame.useOn;

import velneno.VelnenoConfig;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.MushroomCow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import tc4revival.content.TCEffects;
import tc4revival.research.KnowledgeSavedData;
import tc4revival.research.PlayerKnowledge.WarpKind;

import vazkii.botania.common.block.flower.functional.LooniumBlockEntity;

class SoupJobsTest {
    /** A netherrack floor of 13 by 5 under y 64 around x 50805 + dx, z 0. */
    private static BlockPos site(int dx) {
        // The pad covers x offsets -6 to 6 and z offsets -2 to 2, one block below center. The
        // callers step dx by 20, so no two pads overlap.
        BlockPos center = new BlockPos(50805 + dx, 64, 0);
        for (BlockPos floor : BlockPos.m_121940_(center.m_7918_(-6, -1, -2), center.m_7918_(6, -1, 2)))
            overworld().m_46597_(floor, Blocks.f_50134_.m_49966_());
        return center;
    }

    /**
     * Reads the player's temporary warp from the server-wide saved knowledge. A player with no
     * snapshot counts as 0, so a before-and-after difference also works for a new player.
     */
    private static int warp(ServerPlayer player) {
        return KnowledgeSavedData.get(player.f_8924_).snapshot(player.m_20148_()).map(k -> k.warp(WarpKind.TEMPORARY)).orElse(0);
    }

    @Test
    void vishroomSoupDosesPlayersTurnsCowsIntoMooshroomsAndGrassBlocksIntoMycelium() {
        BlockPos pos = site(0);
        var soup = SoupFluids.VISHROOM.block.get().m_49966_();
        BlockPos grassy = pos.m_5484_(Direction.WEST, 4), cowAt = pos.m_5484_(Direction.EAST, 2), itemAt = pos.m_5484_(Direction.EAST, 4);
        // Lays a 3 by 3 patch of grass around grassy. The soup placed on grassy next replaces the
        // centre, which leaves eight grass blocks around one source.
        for (BlockPos grass : BlockPos.m_121940_(grassy.m_7918_(-1, 0, -1), grassy.m_7918_(1, 0, 1)))
            overworld().m_46597_(grass, Blocks.f_50440_.m_49966_());
        for (BlockPos source : List.of(pos, grassy, cowAt, itemAt)) overworld().m_46597_(source, soup);
        ServerPlayer player = player("eVishroom", pos);
        // Warp ward is applied first so the test can see the first dose remove it.
        player.m_7292_(new MobEffectInstance(TCEffects.WARP_WARD.get(), 6000));
        Cow cow = EntityType.COW.m_20615_(overworld());
        cow.m_6034_(cowAt.m_123341_() + 0.5, cowAt.m_123342_(), cowAt.m_123343_() + 0.5);
        overworld().m_7967_(cow);
        var grassBlock = new ItemEntity(overworld(), itemAt.m_123341_() + 0.5, itemAt.m_123342_(), itemAt.m_123343_() + 0.5, new ItemStack(Items.f_42276_));
        // Zeroing the velocity keeps the dropped item on its soup cell.
        grassBlock.m_20334_(0, 0, 0);
        overworld().m_7967_(grassBlock);
        tick(61); // a dose at most every 60 ticks of game time: weakness, then blurred vision as well
        assertTrue(player.m_21023_(MobEffects.f_19613_));
        assertFalse(player.m_21023_(TCEffects.WARP_WARD.get()));
        tick(60);
        assertTrue(player.m_21023_(TCEffects.BLURRED_VISION.get()));
        // 1080 more ticks, 1201 in all, give the soup time to act on the cow and the blocks.
        tick(1080);
        assertFalse(cow.m_6084_());
        // The cow is no longer alive, and exactly one mooshroom stands in the cell where it stood.
        assertEquals(1, overworld().m_45976_(MushroomCow.class, new AABB(cowAt)).size());
        // the dropped grass block became mycelium, as the grass around the soup does
        var items = overworld().m_45976_(ItemEntity.class, new AABB(itemAt).m_82400_(2));
        assertTrue(items.stream().noneMatch(item -> item.m_32055_().m_150930_(Items.f_42276_)));
        assertTrue(items.stream().anyMatch(item -> item.m_32055_().m_150930_(Items.f_42093_)));
        // Only some of the eight grass blocks have to turn, so the test counts them and accepts
        // any number above zero.
        int mycelium = 0;
        for (BlockPos grass : BlockPos.m_121940_(grassy.m_7918_(-1, 0, -1), grassy.m_7918_(1, 0, 1)))
            if (overworld().m_8055_(grass).m_60713_(Blocks.f_50195_)) mycelium++;
        assertTrue(mycelium > 0);
    }

    @Test
    void vishroomStewAddsTemporaryWarpAndEffectsAndReturnsABowl() {
        ServerPlayer player = player("eStew", site(20));
        int before = warp(player);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Content.VISHROOM_STEW.get()));
        player.useItem(InteractionHand.MAIN_HAND);
        // After 32 ticks the use has finished and a bowl has taken the stew's place in the main
        // hand.
        tick(32);
        assertTrue(player.m_21205_().m_150930_(Items.f_42399_));
        // Warp is compared as a difference because the saved knowledge is not reset between tests.
        // Any gain from 8 to 17 inclusive passes.
        int added = warp(player) - before;
        assertTrue(added >= 8 && added <= 17, "warp " + added);
        for (var effect : List.of(MobEffects.f_19613_, TCEffects.BLURRED_VISION.get(), MobEffects.f_19604_, MobEffects.f_19610_, MobEffects.f_19611_, MobEffects.f_19614_))
            assertTrue(player.m_21023_(effect), effect.toString());
    }

    @Test
    void sneakRightClickWithAMilkBucketPlacesVelnenosMilkSource() {
        BlockPos pos = site(40);
        ServerPlayer player = player("eMilk", pos.m_7918_(0, 0, 2));
        // Without sneaking, the same use leaves pos empty.
        useOn(player, new ItemStack(Items.f_42455_), pos.m_7495_(), Direction.UP);
        assertTrue(overworld().m_8055_(pos).m_60795_());
        player.setShiftKeyDown(true);
        useOn(player, new ItemStack(Items.f_42455_), pos.m_7495_(), Direction.UP);
        // The shift flag is cleared so that the player does not stay sneaking.
        player.setShiftKeyDown(false);
        assertTrue(overworld().m_8055_(pos).m_60713_(SoupFluids.MILK_BLOCK.get()));
        // The placed fluid is a source, and the bucket in hand has been emptied.
        assertTrue(overworld().m_6425_(pos).m_76170_());
        assertTrue(player.m_21205_().m_150930_(Items.f_42446_));
    }

    @Test
    void looniumLeavesOutExperiencePhialsWhenConfigured() {
        var loonium = new LooniumBlockEntity(site(60), Blocks.f_50016_.m_49966_());
        List<ItemStack> loot = List.of(new ItemStack(Content.EXPERIENCE_PHIAL.get()));
        // With the flag off, the pick returns the phial, the only entry in the list.
        assertTrue(loonium.pickRandomLootItem(loot, overworld().f_46441_).m_150930_(Content.EXPERIENCE_PHIAL.get()));
        VelnenoConfig.LOONIUM_BLACKLIST.set(true);
        // The finally block sets the shared flag back even when the assertion throws, so later
        // tests see it off.
        try {
            // With the blacklist on, the phial is left out, and since nothing else is in the list
            // the pick is an empty stack.
            assertTrue(loonium.pickRandomLootItem(loot, overworld().f_46441_).m_41619_());
        } finally {
            VelnenoConfig.LOONIUM_BLACKLIST.set(false);
        }
    }
}
