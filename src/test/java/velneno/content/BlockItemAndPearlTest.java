/*
 * Checks that each content block has the right item class and places through it. Also checks
 * thrown pearls: a misers pearl returns to its slot with the items it reached, an avarice pearl
 * among many stacks shatters once its research is known, and a creative thrower keeps exactly one
 * pearl. thrower() builds a floor and a player holding the pearl in slot 3. drop() spawns item
 * entities on the floor. fly() throws the pearl and ticks until no pearl entity remains nearby.
 */
package velneno.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import velneno.TestGame;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import tc4revival.content.TCEffects;
import tc4revival.research.KnowledgeSavedData;

class BlockItemAndPearlTest {
    @Test
    void eachBlockHasTheItemContentNamesAndPlacesThroughIt() {
        // Block classes missing from this map must have a plain BlockItem; several blocks share
        // PedestalDeviceItem, InventariumItem and LureBlockItem.
        Map<Class<?>, Class<?>> named = Map.ofEntries(Map.entry(HourglassBlock.class, HourglassItem.class),
                Map.entry(GolemTaskmasterBlock.class, PedestalDeviceItem.class), Map.entry(GolemInhibitorBlock.class, PedestalDeviceItem.class),
                Map.entry(RequisitionTomeBlock.class, PedestalDeviceItem.class), Map.entry(UnseenScribeBlock.class, PedestalDeviceItem.class),
                Map.entry(InventariumBlock.class, InventariumItem.class), Map.entry(EssentiaLocusBlock.class, InventariumItem.class),
                Map.entry(TenaciousChestBlock.class, TenaciousChestItem.class), Map.entry(GreedyChestBlock.class, GreedyChestItem.class),
                Map.entry(EagerChestBlock.class, EagerChestItem.class), Map.entry(RedcrystalBlock.class, RedcrystalItem.class),
                Map.entry(InfinityJarBlock.class, InfinityJarItem.class), Map.entry(ExperienceJarBlock.class, ExperienceJarItem.class),
                Map.entry(ThirstyTankBlock.class, ThirstyTankItem.class), Map.entry(BoilerBlock.class, BoilerItem.class),
                Map.entry(RemoteComparatorBlock.class, RemoteComparatorItem.class), Map.entry(MobLureBlock.class, LureBlockItem.class),
                Map.entry(DimensionLureBlock.class, LureBlockItem.class));
        TestGame.server();
        for (var block : Content.BLOCKS.getEntries())
            assertEquals(named.getOrDefault(block.get().getClass(), BlockItem.class), block.get().m_5456_().getClass(), block.getId().toString());

        var level = TestGame.overworld();
        var pos = new BlockPos(10000, 64, 0);
        level.m_46597_(pos.m_7495_(), Blocks.f_50134_.m_49966_());
        // A stack of 2 is used so that a count of 1 afterwards proves exactly one item was used
        // up.
        var stack = new ItemStack(Content.HOURGLASS.get(), 2);
        TestGame.place(TestGame.player("aPlacer", pos.m_7918_(0, 0, 2)), stack, pos);
        assertTrue(level.m_8055_(pos).m_60713_(Content.HOURGLASS.get()));
        assertTrue(level.m_7702_(pos) instanceof HourglassBlockEntity);
        assertEquals(1, stack.m_41613_());
    }

    /** A floor at z 10..29 around x, and a thrower at its start looking down the floor. */
    private static ServerPlayer thrower(String name, int x, java.util.function.Supplier<Item> pearl) {
        var level = TestGame.overworld();
        // The floor is 13 blocks wide (dx -6 to 6) at y 63 and 20 blocks long (z 10 to 29), so
        // dropped items and the pearl land on it.
        for (int dx = -6; dx <= 6; dx++)
            for (int z = 10; z < 30; z++) level.m_46597_(new BlockPos(x + dx, 63, z), Blocks.f_50134_.m_49966_());
        var player = TestGame.player(name, new BlockPos(x, 64, 12));
        // Yaw 0 and pitch 30 angle the throw downward, so the pearl lands on the floor ahead of
        // the thrower.
        player.m_146922_(0);
        player.setXRot(30);
        // Selecting slot 3 puts the pearl in hotbar slot 3, which the tests read back after the
        // throw.
        player.m_150109_().f_35977_ = 3;
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(pearl.get()));
        return player;
    }

    private static void drop(int x, double z, Item... items) {
        // Items spawn at the centre of the x block, at y 64, and at the given z.
        for (Item item : items) TestGame.overworld().m_7967_(new ItemEntity(TestGame.overworld(), x + 0.5, 64, z, new ItemStack(item)));
    }

    private static void fly(ServerPlayer player) {
        var pearl = player.m_21205_().m_41720_();
        player.useItem(InteractionHand.MAIN_HAND);
        // A cooldown on the pearl item proves the throw happened.
        assertTrue(player.m_36335_().isOnCooldown(pearl));
        // The search box is the player's block grown by 20, 20 and 40. Ticking stops early once no
        // pearl is found; a pearl still flying after 40 ticks fails the next assertion.
        var flying = new AABB(player.m_20183_()).m_82377_(20, 20, 40);
        for (int i = 0; i < 40 && !TestGame.overworld().m_45976_(AvaricePearlEntity.class, flying).isEmpty(); i++) TestGame.tick(1);
        assertTrue(TestGame.overworld().m_45976_(AvaricePearlEntity.class, flying).isEmpty());
    }

    @Test
    void aThrownPearlLandsBringsTheItemsNearbyAndComesBackToItsSlot() {
        var player = thrower("aMiser", 10030, Content.MISERS_PEARL);
        // One item is placed at z 17.5, five and a half blocks ahead of the thrower at z 12.
        drop(10030, 17.5, Items.f_42398_);
        fly(player);
        assertEquals(Content.MISERS_PEARL.get(), player.m_150109_().m_8020_(3).m_41720_());
        assertTrue(player.m_150109_().f_35974_.stream().anyMatch(stack -> stack.m_150930_(Items.f_42398_)));
    }

    @Test
    void anAvaricePearlAmongManyStacksFracturesOnceTheGreedyChestIsKnown() {
        var player = thrower("aGreedy", 10050, Content.AVARICE_PEARL);
        // The research is stored before the throw, since the pearl only shatters once the greedy
        // chest is known.
        KnowledgeSavedData.get(player.f_8924_).update(player.m_20148_(), player.m_217043_()::m_188503_,
                knowledge -> knowledge.rememberResearch("velneno:GREEDYCHEST"));
        // Six different stacks at z 15.5 make the many stacks that this test needs.
        drop(10050, 15.5, Items.f_42398_, Items.f_42399_, Items.f_42446_, Items.f_42590_, Items.f_42612_, Items.f_41905_);
        // Health is recorded before the throw so the damage from shattering can be checked.
        float health = player.m_21223_();
        fly(player);
        assertEquals(Content.SHATTERED_PEARL.get(), player.m_150109_().m_8020_(3).m_41720_());
        assertTrue(player.m_21023_(TCEffects.FLUX_TAINT.get()) && player.m_21223_() < health);
        assertTrue(KnowledgeSavedData.get(player.f_8924_).snapshot(player.m_20148_()).orElseThrow()
                .researchMarkers().contains("@velneno:AVARICIOUS"));
    }

    @Test
    void aCreativeThrowerKeepsThePearlAndGetsNoSecondOne() {
        var player = thrower("aCreative", 10070, Content.AVARICE_PEARL);
        player.setCreative(true);
        fly(player);
        // The pearl counts in the main inventory must add up to exactly 1, and slot 3 must still
        // hold something.
        assertEquals(1, player.m_150109_().f_35974_.stream().filter(stack -> stack.m_150930_(Content.AVARICE_PEARL.get()))
                .mapToInt(ItemStack::m_41613_).sum());
        assertFalse(player.m_150109_().m_8020_(3).m_41619_());
    }
}
