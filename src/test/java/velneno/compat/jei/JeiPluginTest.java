/*
 * Tests the JEI hooks on velneno screens: ghost drops that become filter or workbench templates,
 * recipe transfer into the golem workbench and into portable crafting, and the crafting catalysts
 * and hidden items. client() makes the test player the local player. leave() runs after each test:
 * it closes that player's container and clears the field. drop() aims a ghost drop at a slot of
 * the open screen. workbench() places a workbench and opens its screen.
 */
package velneno.compat.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import velneno.CreativeToolsConfig;
import velneno.TestGame;
import velneno.client.FilterScreen;
import velneno.client.GolemWorkbenchScreen;
import velneno.client.PortableCraftingScreen;
import velneno.content.Content;
import velneno.content.GolemWorkbenchBlockEntity;
import velneno.content.ItemFilter;

import java.util.List;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.library.Jei;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import tc4revival.aspect.TCAspects;
import tc4revival.content.TCItems;
import tc4revival.content.WandFocusItem;

class JeiPluginTest {
    /** The player at the keyboard: menus, screens and packets are theirs. */
    private static ServerPlayer client(String name, BlockPos at) {
        ServerPlayer player = TestGame.player(name, at);
        // Menus and screens opened later are read through Minecraft's current screen and local
        // player, so the player must be set before any use.
        Minecraft.m_91087_().f_91074_ = player;
        return player;
    }

    @AfterEach
    void leave() {
        var minecraft = Minecraft.m_91087_();
        // The container is closed before the field is cleared, because closing goes through that
        // player; the next test then starts with no local player.
        minecraft.f_91074_.m_6915_();
        minecraft.f_91074_ = null;
    }

    private static boolean drop(Jei jei, ItemStack stack, int slot) {
        var screen = (AbstractContainerScreen<?>) Minecraft.m_91087_().f_91080_;
        var target = screen.m_6262_().f_38839_.get(slot);
        // Slot coordinates are relative to the screen's corner, so the GUI left and top are added,
        // plus 8 pixels to land inside the slot.
        return jei.dropGhost(screen, stack, screen.getGuiLeft() + target.f_40220_ + 8, screen.getGuiTop() + target.f_40221_ + 8);
    }

    private static GolemWorkbenchBlockEntity workbench(ServerPlayer player, BlockPos pos) {
        TestGame.overworld().m_46597_(pos.m_7495_(), Blocks.f_50134_.m_49966_());
        TestGame.place(player, new ItemStack(Content.GOLEM_WORKBENCH.get()), pos);
        // An empty-hand use on the top face must open the workbench screen, which the next line
        // checks.
        TestGame.useOn(player, ItemStack.f_41583_, pos, net.minecraft.core.Direction.UP);
        assertTrue(Minecraft.m_91087_().f_91080_ instanceof GolemWorkbenchScreen);
        return (GolemWorkbenchBlockEntity) TestGame.overworld().m_7702_(pos);
    }

    private static CraftingRecipe lure() {
        // orElseThrow fails the test outright if the lure recipe is not loaded.
        return (CraftingRecipe) TestGame.server().m_129894_().m_44043_(new ResourceLocation("velneno:dimension_lure")).orElseThrow();
    }

    @Test
    void ghostsDroppedOnTheFilterAndWorkbenchScreensBecomeTemplates() {
        var player = client("hGhost", new BlockPos(80100, 64, 0));
        var filter = new ItemStack(Content.WHITE_FILTER.get());
        player.m_21008_(InteractionHand.MAIN_HAND, filter);
        player.useItem(InteractionHand.MAIN_HAND);
        assertTrue(Minecraft.m_91087_().f_91080_ instanceof FilterScreen);
        var jei = Jei.start();
        // A stack of 5 is dropped on slot 4, but the filter entry stores count 1: the template
        // keeps the item, not the count.
        assertTrue(drop(jei, new ItemStack(Items.f_42587_, 5), 4));
        assertEquals(List.of(Items.f_42587_, 1), List.of(ItemFilter.load(filter).entry(4).m_41720_(), ItemFilter.load(filter).entry(4).m_41613_()));
        // a stack with oversized data is refused
        var heavy = new ItemStack(Items.f_41905_);
        // A 17,000-character tag: the drop still returns true, yet filter entry 5 stays empty.
        heavy.m_41784_().m_128359_("Lore", "x".repeat(17_000));
        assertTrue(drop(jei, heavy, 5));
        assertTrue(ItemFilter.load(filter).entry(5).m_41619_());

        var bench = workbench(player, new BlockPos(80102, 64, 0));
        // Screen slot 2 maps to template(0, 2) of the block entity.
        assertTrue(drop(jei, new ItemStack(Items.f_42594_), 2));
        assertEquals(Items.f_42594_, bench.template(0, 2).m_41720_());
    }

    @Test
    void aShownRecipeMovesIntoPortableCraftingAndTheWorkbenchTemplate() {
        var player = client("hCrafter", new BlockPos(80110, 64, 0));
        var jei = Jei.start();
        var bench = workbench(player, new BlockPos(80112, 64, 0));
        // A null result means the transfer succeeded; the recipe's items land in template
        // positions 0, 3 and 4.
        assertNull(jei.transfer(player.f_36096_.remote, lure(), player));
        assertEquals(List.of(Items.f_41852_, Items.f_42587_, Items.f_42594_), List.of(bench.template(0, 0).m_41720_(),
                bench.template(0, 3).m_41720_(), bench.template(0, 4).m_41720_()));
        // The workbench menu is closed before the wand opens portable crafting.
        player.m_6915_();

        var wand = new ItemStack(TCItems.WAND.get());
        WandFocusItem.attach(wand, new ItemStack(Content.CRAFTING_FOCUS.get()));
        // The crafting focus and 2500 ordo in the wand are what let the use open the portable
        // crafting screen.
        TCItems.WAND.get().addVis(wand, TCAspects.catalog().require("ordo"), 2500);
        player.m_21008_(InteractionHand.MAIN_HAND, wand);
        // Slot 9 holds 4 of one ingredient. The first transfer fails and leaves those 4 in place.
        player.m_150109_().m_6836_(9, new ItemStack(Items.f_42587_, 4));
        player.useItem(InteractionHand.MAIN_HAND);
        assertTrue(Minecraft.m_91087_().f_91080_ instanceof PortableCraftingScreen);
        var menu = player.f_36096_;
        // the cobblestone is missing: nothing moves
        assertEquals(IRecipeTransferError.Type.USER_FACING, jei.transfer(menu.remote, lure(), player).getType());
        assertEquals(4, player.m_150109_().m_8020_(9).m_41613_());
        // Adding the missing item in slot 20 lets the transfer go through. Menu slots 0, 1 and 4
        // then hold the ingredients, slot 9 shows the lure, and inventory slot 9 is empty.
        player.m_150109_().m_6836_(20, new ItemStack(Items.f_42594_));
        assertNull(jei.transfer(menu.remote, lure(), player));
        assertEquals(List.of(Items.f_41852_, Items.f_42587_, Items.f_42594_, Content.DIMENSION_LURE.get().m_5456_()),
                java.util.stream.IntStream.of(0, 1, 4, 9).mapToObj(i -> menu.m_38853_(i).m_7993_().m_41720_()).toList());
        assertTrue(player.m_150109_().m_8020_(9).m_41619_());
    }

    @Test
    void theCraftingCatalystsAndTheHiddenItems() {
        TestGame.server();
        var jei = Jei.start();
        // The crafting catalysts must be exactly the workbench and then the crafting focus, in
        // that order.
        assertEquals(List.of(Content.GOLEM_WORKBENCH.get().m_5456_(), Content.CRAFTING_FOCUS.get()),
                jei.catalysts.get(RecipeTypes.CRAFTING).stream().map(ItemStack::m_41720_).toList());
        List<Item> shown = jei.ingredients.stream().map(ItemStack::m_41720_).toList();
        // The spire must be hidden even with both list settings on, while the cap and the jar are
        // listed.
        assertFalse(shown.contains(Content.THAUMOSTATIC_SPIRE.get().m_5456_()));
        assertTrue(shown.contains(Content.THINKING_CAP.get()) && shown.contains(Content.INFINITY_JAR.get().m_5456_()));
        // Both settings are turned off for a newly started JEI, and finally restores them for the
        // other tests.
        CreativeToolsConfig.LIST_JAR.set(false);
        CreativeToolsConfig.LIST_CAP.set(false);
        try {
            shown = Jei.start().ingredients.stream().map(ItemStack::m_41720_).toList();
            assertFalse(shown.contains(Content.THINKING_CAP.get()) || shown.contains(Content.INFINITY_JAR.get().m_5456_()));
        } finally {
            CreativeToolsConfig.LIST_JAR.set(true);
            CreativeToolsConfig.LIST_CAP.set(true);
        }
    }
}
