/*
 * Tests the maw blocks, which sit on an inventory and pull touching item entities into it, and the
 * turning of a hungry chest into maws with a portable-hole wand. Each test drops items through
 * drop(), which waits a few ticks, and then reads slot 0 of the chest to see what arrived. The
 * finical maw takes a filter through its menu, and that filter limits both the kind and the number
 * of items it swallows.
 */
package velneno.content;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import tc4revival.content.TCArcane;
import tc4revival.content.TCItems;
import tc4revival.content.WandFocusItem;
import tc4revival.research.KnowledgeSavedData;

import velneno.TestGame;
import velneno.client.MawScreen;

class MawJobsTest {
    /**
     * Waits five ticks after dropping so the maw can act on the item before the caller asserts.
     */
    private static ItemEntity drop(BlockPos pos, ItemStack stack) {
        var item = Play.drop(pos, stack);
        TestGame.tick(5);
        return item;
    }

    /** A player sneaking places a maw on the top of a chest. */
    private static BlockPos mawOnChest(ServerPlayer player, BlockPos chest, ItemStack maw) {
        Play.set(chest, Blocks.f_50087_.m_49966_());
        // Sneaking is turned on only for this one use and then off again, so later uses in the
        // same test are not sneaking uses.
        player.setShiftKeyDown(true);
        TestGame.useOn(player, maw, chest, Direction.UP);
        player.setShiftKeyDown(false);
        return chest.m_7494_();
    }

    @Test
    void aHungryMawSwallowsTouchingItemsIntoTheChestBehindIt() {
        BlockPos chest = new BlockPos(40100, 64, 0);
        ServerPlayer player = TestGame.player("dFeeder", chest.m_7918_(0, 0, 4));
        BlockPos maw = mawOnChest(player, chest, new ItemStack(Content.HUNGRY_MAW.get()));
        ItemEntity sticks = drop(maw, new ItemStack(Items.f_42398_, 7));
        // The stick entity is gone and all seven sticks sit in the chest's first slot.
        assertFalse(sticks.m_6084_());
        assertEquals(7, ((Container) TestGame.overworld().m_7702_(chest)).m_8020_(0).m_41613_());
        // a maw needs an inventory behind it, and a plain hungry maw opens no menu
        assertEquals(InteractionResult.PASS, TestGame.useOn(player, Play.filter(false, false, new ItemStack(Items.f_42398_)), maw, Direction.UP));
        // On a block with no inventory the maw is not placed, so the space above stays air.
        Play.set(chest.m_7918_(3, 0, 0), Blocks.f_50134_.m_49966_());
        TestGame.useOn(player, new ItemStack(Content.HUNGRY_MAW.get()), chest.m_7918_(3, 0, 0), Direction.UP);
        assertTrue(TestGame.overworld().m_8055_(chest.m_7918_(3, 1, 0)).m_60795_());
    }

    @Test
    void aFinicalMawSwallowsOnlyWhatItsFilterAllows() {
        BlockPos chest = new BlockPos(40110, 64, 0);
        ServerPlayer player = TestGame.player("dPicky", chest.m_7918_(0, 0, 4));
        BlockPos maw = mawOnChest(player, chest, new ItemStack(Content.FINICAL_MAW.get()));
        ItemStack filter = Play.filter(false, true, new ItemStack(Items.f_42398_, 5));
        // Using the bare white filter item on the maw also returns PASS.
        assertEquals(InteractionResult.PASS, TestGame.useOn(player, new ItemStack(Content.WHITE_FILTER.get()), maw, Direction.UP));
        // The use runs on the client side so the opened MawScreen can be checked.
        TestGame.asClient(player, () -> {
            TestGame.useOn(player, filter, maw, Direction.UP);
            assertInstanceOf(MawScreen.class, Play.screen());
        });
        // On the server menu, clicking the carried filter into slot 0 installs it, and closing the
        // container ends the menu.
        var menu = (MawMenu) player.f_36096_;
        menu.setCarried(filter);
        menu.m_150399_(0, 0, ClickType.PICKUP, player);
        player.m_6915_();
        // at most five sticks in the chest; dirt stays out
        ItemEntity dirt = drop(maw, new ItemStack(Items.f_42329_, 3));
        ItemEntity sticks = drop(maw, new ItemStack(Items.f_42398_, 8));
        assertTrue(dirt.m_6084_());
        // Of the eight sticks dropped, five go into the chest up to the filter's count and three
        // stay in the item entity, while all the dirt stays on the ground.
        assertEquals(3, sticks.m_32055_().m_41613_());
        assertEquals(5, ((Container) TestGame.overworld().m_7702_(chest)).m_8020_(0).m_41613_());
        assertTrue(TestGame.drawn(TestGame.overworld().m_7702_(maw)) > 0);
    }

    @Test
    void aWandWithAPortableHoleTurnsAHungryChestIntoMaws() {
        BlockPos chest = new BlockPos(40120, 64, 0);
        ServerPlayer player = TestGame.player("dMawMaker", chest.m_7918_(0, 0, 4));
        Play.floor(chest, 1);
        // The hungry chest sits on a floor with blocks covering its top, north and west sides.
        Play.set(chest, TCArcane.HUNGRY_CHEST.get().m_49966_());
        for (Direction side : new Direction[] {Direction.UP, Direction.NORTH, Direction.WEST})
            Play.set(chest.m_121945_(side), Blocks.f_50080_.m_49966_());
        ItemStack wand = new ItemStack(TCItems.WAND.get());
        WandFocusItem.attach(wand, new ItemStack(TCItems.PORTABLE_HOLE_FOCUS.get()));
        // Without the HUNGRYMAW research the first wand use leaves the chest as it is.
        TestGame.useOn(player, wand, chest.m_7494_(), Direction.UP);
        assertTrue(TestGame.overworld().m_8055_(chest).m_60713_(TCArcane.HUNGRY_CHEST.get()));
        // Records the research for the player, so the second wand use is allowed to start the
        // conversion.
        KnowledgeSavedData.get(TestGame.server()).update(player.m_20148_(), bound -> 0, k -> k.rememberResearch("velneno:HUNGRYMAW"));
        TestGame.useOn(player, wand, chest.m_7494_(), Direction.UP);
        assertTrue(TestGame.overworld().m_8055_(chest).m_60713_(Content.MAW_PROCESS.get()));
        // After 120 ticks the west cover is gone, and the hungry maws dropped within two blocks
        // add up to three, the same number as the covered sides.
        TestGame.tick(120);
        assertTrue(TestGame.overworld().m_8055_(chest.m_121945_(Direction.WEST)).m_60795_());
        int maws = TestGame.overworld().m_45976_(ItemEntity.class, new AABB(chest).m_82400_(2)).stream()
                .filter(item -> item.m_32055_().m_150930_(Content.HUNGRY_MAW.get().m_5456_())).mapToInt(item -> item.m_32055_().m_41613_()).sum();
        assertEquals(3, maws);
    }
}
