/*
 * Tests the misers and avarice pearls. A thrown pearl pulls dropped items into its thrower's
 * inventory during flight and then returns. An avarice pearl thrown among too many stacks
 * shatters, costing health and adding taint and a research marker. A pearl fired from a dispenser
 * brings items to the dispenser instead. Each test lays a netherrack floor, drops sticks at its
 * own offsets and lets the world tick.
 */
package velneno.content;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.BlockSource;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import tc4revival.content.TCEffects;
import tc4revival.research.KnowledgeSavedData;

import velneno.TestGame;

class PearlJobsTest {
    /** Sticks lying one block apart, a stack of the size on each of the given places around pos. */
    private static List<ItemEntity> sticks(BlockPos pos, int size, int... offsets) {
        // The offsets are read as (x, z) pairs relative to pos, with every stick at pos's height.
        var items = new java.util.ArrayList<ItemEntity>();
        for (int i = 0; i < offsets.length; i += 2) items.add(Play.drop(pos.m_7918_(offsets[i], 0, offsets[i + 1]), new ItemStack(Items.f_42398_, size)));
        return items;
    }

    private static ServerPlayer thrower(String name, BlockPos pos, float pitch, ItemStack pearl) {
        ServerPlayer player = TestGame.player(name, pos);
        // A pitch of 0 throws level, while 90 throws straight down, as the avarice test does.
        player.setXRot(pitch);
        player.m_21008_(InteractionHand.MAIN_HAND, pearl);
        return player;
    }

    @Test
    void aMisersPearlGrabsTenItemsInFlightAndComesBackToTheThrower() {
        BlockPos pos = new BlockPos(40300, 64, 0);
        Play.floor(pos, 5);
        Play.set(pos.m_7918_(0, 1, 6), Blocks.f_50134_.m_49966_());
        var items = sticks(pos, 1, -3, 3, -2, 3, -1, 3, 0, 3, 1, 3, 2, 3, 3, 3, -2, 4, -1, 4, 0, 4, 1, 4, 2, 4);
        ServerPlayer player = thrower("dMiser", pos, 0, new ItemStack(Content.MISERS_PEARL.get()));
        player.useItem(InteractionHand.MAIN_HAND);
        // A single tick is enough for the ten sticks to reach the inventory.
        TestGame.tick(1);
        assertEquals(10, Play.count(player, Items.f_42398_));
        // After ten more ticks the pearl has come back.
        TestGame.tick(10);
        assertEquals(2, items.stream().filter(ItemEntity::m_6084_).count());
        // its slot was filled by the sticks, so it comes back elsewhere in the inventory
        assertEquals(1, Play.count(player, Content.MISERS_PEARL.get()));
    }

    @Test
    void anAvaricePearlAmidManyStacksShattersTaintingTheThrower() {
        BlockPos pos = new BlockPos(40320, 64, 0);
        Play.floor(pos, 5);
        sticks(pos, 11, -4, -4, -3, -4, -2, -4, 2, -4, 3, -4, 4, -4, -4, 4, -3, 4, -2, 4, 2, 4, 3, 4, 4, 4, -4, 0, 4, 0);
        ServerPlayer player = thrower("dAvaricious", pos, 90, new ItemStack(Content.AVARICE_PEARL.get()));
        // The GREEDYCHEST research is granted here, and after the shattering the AVARICIOUS marker
        // appears alongside it.
        KnowledgeSavedData.get(TestGame.server()).update(player.m_20148_(), bound -> 0, k -> k.rememberResearch("velneno:GREEDYCHEST"));
        player.useItem(InteractionHand.MAIN_HAND);
        TestGame.tick(3);
        // The held pearl sat in slot 0, which now holds the shattered pearl.
        assertTrue(player.m_150109_().m_8020_(0).m_150930_(Content.SHATTERED_PEARL.get()));
        assertEquals(154, Play.count(player, Items.f_42398_));
        // Shattering costs health, leaving the player at 15.
        assertEquals(15, player.m_21223_());
        assertTrue(player.m_21023_(TCEffects.FLUX_TAINT.get()));
        assertTrue(KnowledgeSavedData.get(TestGame.server()).snapshot(player.m_20148_()).orElseThrow().researchMarkers().contains("@velneno:AVARICIOUS"));
    }

    @Test
    void aDispensedPearlBringsTheItemsToTheDispenser() {
        BlockPos dispenser = new BlockPos(40340, 66, 0);
        Play.floor(dispenser.m_7918_(0, -2, 0), 3);
        // The three sticks lie two blocks below the dispenser, two blocks off in x or z, on the
        // floor.
        var items = sticks(dispenser.m_7918_(0, -2, 0), 1, -2, 0, 2, 0, 0, 2);
        ItemStack pearls = new ItemStack(Content.MISERS_PEARL.get(), 2);
        // Firing downward uses one pearl of the two.
        DispenserBlock.BEHAVIOURS.get(Content.MISERS_PEARL.get()).dispense(new BlockSource(TestGame.overworld(), dispenser, Direction.DOWN), pearls);
        assertEquals(1, pearls.m_41613_());
        TestGame.tick(3);
        // Every stick ends up centred on the dispenser's x, at 40340.5.
        for (ItemEntity item : items) assertEquals(40340.5, item.m_20185_(), 1e-6);
        // The pearl comes back as a single dropped item within a block of the dispenser.
        assertEquals(1, TestGame.overworld().m_45976_(ItemEntity.class, new AABB(dispenser).m_82400_(1)).stream()
                .filter(item -> item.m_32055_().m_150930_(Content.MISERS_PEARL.get())).count());
    }

}
