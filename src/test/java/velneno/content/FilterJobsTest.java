/*
 * Drives filter items and the auto hand mirror through their menus on a test server, then checks
 * what ends up saved on the stacks or in the world. Each test spawns a player at its own distant
 * position, opens a menu by using the held item, and simulates slot clicks and widget presses,
 * some of them inside TestGame.asClient so that the client screen exists. Filter settings are read
 * back either from the stack's "Filter" compound tag or through ItemFilter.load. Arcane recipes
 * with the preserve_filter transform are assembled straight from a crafting grid to check that
 * settings carry over to the result.
 */
package velneno.content;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import tc4revival.content.ArcaneRecipe;
import tc4revival.content.ItemMirrorItem;
import tc4revival.content.TCArcane;

import velneno.TestGame;
import velneno.client.AutoHandMirrorScreen;
import velneno.client.FilterScreen;

class FilterJobsTest {
    @Test
    void aFilterIsSetUpInItsMenuAndSavedOnTheItem() {
        // The far-off position keeps this test's blocks and entities apart from those of the other
        // tests.
        ServerPlayer player = TestGame.player("dFilterer", new BlockPos(40000, 64, 0));
        ItemStack filter = new ItemStack(Content.WHITE_FILTER.get());
        player.m_21008_(InteractionHand.MAIN_HAND, filter);
        TestGame.asClient(player, () -> {
            player.useItem(InteractionHand.MAIN_HAND);
            var menu = assertInstanceOf(FilterMenu.class, player.f_36096_);
            var screen = assertInstanceOf(FilterScreen.class, Play.screen());
            // a carried stack sets an entry and its count; with counts on, an empty click raises it
            menu.setCarried(new ItemStack(Items.f_42398_, 5));
            // With five carried, the click on entry 0 sets that entry and gives it a threshold of
            // 5.
            menu.m_150399_(0, 0, ClickType.PICKUP, player);
            menu.setCarried(ItemStack.f_41583_);
            // The first three widgets are toggles; pressing each once switches on the Count,
            // Damage and Nbt flags that are asserted below.
            for (int toggle = 0; toggle < 3; toggle++) Play.click(screen.widgets.get(toggle));
            // Counts are now on, so an empty-handed click on entry 0 raises its threshold from 5
            // to 6, the value checked below.
            menu.m_150399_(0, 0, ClickType.PICKUP, player);
            ((EditBox) screen.widgets.get(3)).type("*stick");
        });
        // The tag is read after asClient returns, so it holds every edit made in the menu.
        CompoundTag saved = filter.m_41783_().m_128469_("Filter");
        // Entries is a list of compound tags (tag type 10), and the first one holds the threshold.
        assertEquals(6, saved.m_128437_("Entries", 10).m_128728_(0).m_128451_("Threshold"));
        assertTrue(saved.m_128471_("Count") && saved.m_128471_("Damage") && saved.m_128471_("Nbt"));
        assertEquals("*stick", saved.m_128461_("Name"));
    }

    private static ItemStack damaged(int damage) {
        ItemStack sword = new ItemStack(Items.f_42425_);
        sword.m_41784_().m_128405_("Damage", damage);
        return sword;
    }

    @Test
    void theFilterMenuCopiesOwnStacksAndEditsOnlyWhileTheFilterStaysInItsSlot() {
        ServerPlayer player = TestGame.player("dFilterEdits", new BlockPos(40005, 64, 0));
        ItemStack filter = Play.filter(false, false, new ItemStack(Items.f_42398_));
        player.m_150109_().m_6836_(9, damaged(5));
        player.m_150109_().m_6836_(10, Play.filter(true, true, new ItemStack(Items.f_42398_)));
        player.m_21008_(InteractionHand.MAIN_HAND, filter);
        player.useItem(InteractionHand.MAIN_HAND);
        var menu = (FilterMenu) player.f_36096_;
        // a click on one's own stack copies it into the first free entry and takes nothing; a filter comes without its settings
        menu.m_150399_(9, 0, ClickType.PICKUP, player);
        menu.m_150399_(10, 0, ClickType.PICKUP, player);
        menu.m_150399_(0, 0, ClickType.QUICK_MOVE, player);
        // The sword in inventory slot 9 still has damage 5, so copying it took nothing.
        assertEquals(5, player.m_150109_().m_8020_(9).m_41773_());
        var saved = ItemFilter.load(filter);
        assertTrue(saved.entry(0).m_41619_());
        assertFalse(saved.entry(2).m_41784_().m_128441_("Filter"));
        // The copied sword matches on damage, so an undamaged sword is refused while the damage-5
        // one passes.
        assertFalse(saved.accepts(damaged(0), false));
        assertTrue(saved.accepts(damaged(5), false));
        // Button 1 writes to the filter stack at once, and the undamaged sword now passes when the
        // filter is loaded again.
        menu.m_6366_(player, 1);
        assertTrue(ItemFilter.load(filter).accepts(damaged(0), false));
        // moved out of its slot, the filter is no longer edited
        player.m_150109_().m_6836_(0, ItemStack.f_41583_);
        // Once the filter's slot is emptied, button 2 is refused and the stack keeps ignoreNbt
        // false.
        assertFalse(menu.m_6366_(player, 2));
        assertFalse(ItemFilter.load(filter).ignoreNbt);
    }

    @Test
    void anArcaneRecipeWithThePreserveFilterResultKeepsTheFiltersSettings() {
        TestGame.server();
        // The recipe is built directly from JSON, so it is assembled here without going through
        // the server's recipe manager.
        var recipe = new ArcaneRecipe(new ResourceLocation("velneno:invert_filter"), JsonParser.parseString("""
                {"mode": "shapeless", "ingredients": [{"item": "velneno:white_filter"}, {"item": "velneno:white_filter"}],
                 "result": {"item": "velneno:black_filter"}, "transform": {"type": "velneno:preserve_filter"}}""").getAsJsonObject());
        var grid = new TransientCraftingContainer(TestGame.player("dCrafter", new BlockPos(40420, 64, 0)).f_36095_, 3, 3);
        ItemStack filter = Play.filter(false, true, new ItemStack(Items.f_42398_, 4));
        // The grid holds the configured filter in slot 0 and a plain white filter in slot 4.
        grid.m_6836_(0, filter);
        grid.m_6836_(4, new ItemStack(Content.WHITE_FILTER.get()));
        ItemStack result = recipe.assemble(grid, RegistryAccess.BUILTIN);
        assertTrue(result.m_150930_(Content.BLACK_FILTER.get()));
        // The whole Filter compound is compared, so every setting must come across unchanged.
        assertEquals(filter.m_41783_().m_128469_("Filter"), result.m_41783_().m_128469_("Filter"));
        // told to copy, the result is the second filter with the first one's settings
        var copy = new ArcaneRecipe(new ResourceLocation("velneno:copy_filter"), JsonParser.parseString("""
                {"mode": "shapeless", "ingredients": [{"item": "velneno:white_filter"}, {"item": "velneno:black_filter"}],
                 "result": {"item": "velneno:white_filter", "count": 2}, "transform": {"type": "velneno:preserve_filter", "copy": true}}""").getAsJsonObject());
        // The grid now holds a white and a black filter, and the copy recipe yields two black
        // filters even though its JSON names a white one.
        grid.m_6836_(4, new ItemStack(Content.BLACK_FILTER.get()));
        result = copy.assemble(grid, RegistryAccess.BUILTIN);
        assertTrue(result.m_150930_(Content.BLACK_FILTER.get()));
        assertEquals(2, result.m_41613_());
        // Count 4 on entry 0 comes from the four-stick entry of the filter in grid slot 0.
        assertEquals(4, ItemFilter.load(result).count(0));
    }

    @Test
    void anAutoHandMirrorsMenuGuardsItsOwnSlotAndNoOther() {
        BlockPos mirrorPos = new BlockPos(40450, 64, 0);
        Play.set(mirrorPos, TCArcane.MIRROR.get().m_49966_());
        ServerPlayer player = TestGame.player("dHeldSlot", mirrorPos.m_7918_(0, 0, 4));
        // Hotbar index 3 is the one the held-slot index below is built from.
        player.m_150109_().f_35977_ = 3;
        ItemStack mirror = new ItemStack(Content.AUTO_HAND_MIRROR.get());
        TestGame.useOn(player, mirror, mirrorPos, Direction.UP);
        TestGame.asClient(player, () -> player.useItem(InteractionHand.MAIN_HAND));
        var menu = (AutoHandMirrorMenu) player.f_36096_;
        player.m_150109_().m_6836_(9, new ItemStack(Items.f_42329_, 2));
        // Menu slots 0 to 2 belong to the mirror, so menu slot 3 is inventory slot 9; this click
        // picks up both items and the next one puts them back.
        menu.m_150399_(3, 0, ClickType.PICKUP, player);
        assertEquals(2, menu.m_142621_().m_41613_(), "menu slot 3 is inventory slot 9");
        menu.m_150399_(3, 0, ClickType.PICKUP, player);
        assertEquals(2, player.m_150109_().m_8020_(9).m_41613_());
        // The index is 3 mirror slots, plus 27 main inventory slots, plus hotbar index 3.
        var held = menu.m_38853_(3 + 27 + 3);
        assertSame(mirror, held.m_7993_());
        // The slot holding the mirror refuses both taking its stack out and placing anything in
        // it.
        assertFalse(held.m_8010_(player) || held.m_5857_(new ItemStack(Items.f_42329_)));
        player.m_6915_();
    }

    @Test
    void anAutoHandMirrorSendsPickedUpItemsThatPassItsFiltersToItsMirror() {
        BlockPos mirrorPos = new BlockPos(40400, 64, 0);
        Play.set(mirrorPos, TCArcane.MIRROR.get().m_49966_());
        ServerPlayer player = TestGame.player("dHandMirror", mirrorPos.m_7918_(0, 0, 4));
        // The floor gives the dropped items somewhere to land near the player.
        Play.floor(player.m_20183_(), 3);
        ItemStack mirror = new ItemStack(Content.AUTO_HAND_MIRROR.get());
        TestGame.useOn(player, mirror, mirrorPos, Direction.UP);
        // Using the hand mirror on the mirror block stores a destination on the stack.
        assertNotNull(ItemMirrorItem.destination(mirror));
        TestGame.asClient(player, () -> player.useItem(InteractionHand.MAIN_HAND));
        assertInstanceOf(AutoHandMirrorScreen.class, Play.screen());
        var menu = (AutoHandMirrorMenu) player.f_36096_;
        menu.setCarried(Play.filter(false, false, new ItemStack(Items.f_42398_)));
        // Menu slot 1 takes the carried filter, which lists sticks.
        menu.m_150399_(1, 0, ClickType.PICKUP, player);
        // what goes into the input slot is sent at once
        menu.setCarried(new ItemStack(Items.f_42587_, 2));
        menu.m_150399_(0, 0, ClickType.PICKUP, player);
        // The input slot is empty straight after the click, because its two items were sent on at
        // once.
        assertTrue(menu.m_38853_(0).m_7993_().m_41619_());
        player.m_6915_();
        // Sticks pass the filter and are sent away, so the player keeps none of them, while the
        // three unlisted items stay in the inventory.
        var sticks = Play.drop(player.m_20183_(), new ItemStack(Items.f_42398_, 3));
        Play.drop(player.m_20183_(), new ItemStack(Items.f_42329_, 3));
        TestGame.tick(2);
        assertFalse(sticks.m_6084_());
        assertEquals(0, Play.count(player, Items.f_42398_));
        assertEquals(3, Play.count(player, Items.f_42329_));
        var sent = TestGame.overworld().m_45976_(ItemEntity.class, new AABB(mirrorPos).m_82400_(1));
        // The two entities beside the mirror are the stack sent from the input slot and the stack
        // of sticks.
        assertEquals(2, sent.size());
        // a blacklist filter alone sends what it does not list
        TestGame.asClient(player, () -> player.useItem(InteractionHand.MAIN_HAND));
        ((AutoHandMirrorMenu) player.f_36096_).setCarried(Play.filter(true, false, new ItemStack(Items.f_42329_)));
        player.f_36096_.m_150399_(1, 0, ClickType.PICKUP, player);
        player.m_6915_();
        Play.drop(player.m_20183_(), new ItemStack(Items.f_42398_, 3));
        Play.drop(player.m_20183_(), new ItemStack(Items.f_42329_, 3));
        TestGame.tick(2);
        assertEquals(0, Play.count(player, Items.f_42398_));
        // The listed item is kept, 3 from before plus 3 now, and the unlisted sticks are sent.
        assertEquals(6, Play.count(player, Items.f_42329_));
        // with the mirror gone the hand mirror unlinks and drops its filters; the items stay with the player
        Play.set(mirrorPos, Blocks.f_50016_.m_49966_());
        Play.drop(player.m_20183_(), new ItemStack(Items.f_42398_, 3));
        TestGame.tick(2);
        assertNull(ItemMirrorItem.destination(mirror));
        // With no mirror the three sticks stay in the inventory, and the hand mirror loses its
        // link.
        assertEquals(3, Play.count(player, Items.f_42398_));
        // The blacklist filter is dropped near the player as a black filter item.
        assertEquals(1, TestGame.overworld().m_45976_(ItemEntity.class, new AABB(player.m_20183_()).m_82400_(3)).stream()
                .filter(item -> item.m_32055_().m_150930_(Content.BLACK_FILTER.get())).count());
        assertEquals("tc.handmirrorerror", player.messages().get(player.messages().size() - 1).getString());
    }
}
