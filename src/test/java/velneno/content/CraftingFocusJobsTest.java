/*
 * Drives a crafting focus mounted on a wand. Casting it with enough ordo vis opens a portable
 * crafting menu, and the tests follow items through its grid, its slot guards, vis payment for
 * arcane recipes, focus upgrades, and a key binding that moves the focus onto the held wand. The
 * static helpers are used in a fixed order: wand builds a wand with the focus and ordo vis, focus
 * grants the upgrade research and then applies upgrades, cast holds the wand and uses it, and grid
 * shift-clicks a stack into the open menu. Vis amounts are in centivis, so casting costs 770 out
 * of 2500.
 */
package velneno.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import velneno.TestGame;
import velneno.client.PortableCraftingScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;

import org.junit.jupiter.api.Test;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.ArcaneRecipe;
import tc4revival.content.FocusUpgrade;
import tc4revival.content.TCItems;
import tc4revival.content.WandFocusItem;
import tc4revival.research.KnowledgeSavedData;

class CraftingFocusJobsTest {
    static final Aspect ORDO = TCAspects.catalog().require("ordo"), AER = TCAspects.catalog().require("aer");

    static ItemStack wand(ItemStack focus, int ordo) {
        var wand = new ItemStack(TCItems.WAND.get());
        WandFocusItem.attach(wand, focus);
        // The amount uses the same units that vis() reads back, centivis by the cost comment
        // below, so 2500 is twenty-five ordo.
        TCItems.WAND.get().addVis(wand, ORDO, ordo);
        return wand;
    }

    /** A crafting focus with the upgrades, applied as the focal manipulator does once the player knows the research. */
    static ItemStack focus(ServerPlayer player, String... upgrades) {
        // The research is recorded in the server's knowledge data before any upgrade is applied,
        // because applyUpgrade refuses an upgrade without it, as the upgrades test shows.
        KnowledgeSavedData.get(TestGame.server()).update(player.m_20148_(), r -> 0, k -> k.rememberResearch("velneno:FOCUSCRAFTING_UPGRADE"));
        var focus = new ItemStack(Content.CRAFTING_FOCUS.get());
        // Each name gets the velneno namespace, and the assertion fails the test if any upgrade is
        // refused.
        for (String upgrade : upgrades) assertTrue(Content.CRAFTING_FOCUS.get().applyUpgrade(focus, player, FocusUpgrade.require("velneno:" + upgrade)));
        return focus;
    }

    static PortableCraftingMenu cast(ServerPlayer player, ItemStack wand) {
        player.m_21008_(InteractionHand.MAIN_HAND, wand);
        player.useItem(InteractionHand.MAIN_HAND);
        // Returns null when the use leaves no PortableCraftingMenu open, for example when the wand
        // has too little ordo.
        return player.f_36096_ instanceof PortableCraftingMenu menu ? menu : null;
    }

    /** Puts the stack in hotbar slot 5 and shift-clicks it into the grid. */
    static void grid(ServerPlayer player, PortableCraftingMenu menu, ItemStack stack) {
        player.m_150109_().m_6836_(5, stack);
        // In this menu, hotbar slot n sits at index 38 + n; the held-slot test uses the same
        // offset.
        menu.m_150399_(38 + 5, 0, ClickType.QUICK_MOVE, player);
    }

    /** Runs the action with the client playing as the player, in game with no screen open. */
    static void asClient(ServerPlayer player, Runnable action) {
        var client = Minecraft.m_91087_();
        // The open screen is set aside and cleared, and the finally block restores it even if the
        // action throws.
        var screen = client.f_91080_;
        client.f_91080_ = null;
        try {
            TestGame.asClient(player, action);
        } finally {
            client.f_91080_ = screen;
        }
    }

    @Test
    void castingTheFocusOpensPortableCraftingWhoseGridHoversOutOnClose() {
        // A one-slot shaped recipe that turns one gravel into two sticks, registered for this
        // test.
        GolemWorkbenchJobsTest.recipe(RecipeSerializer.f_44076_, "b_sticks", "{'pattern':['g'],'key':{'g':{'item':'minecraft:gravel'}},'result':{'item':'minecraft:stick','count':2}}");
        var player = TestGame.player("bCrafter", new BlockPos(20100, 64, 0));
        var menu = cast(player, wand(new ItemStack(Content.CRAFTING_FOCUS.get()), 2500));
        assertInstanceOf(PortableCraftingScreen.class, Minecraft.m_91087_().f_91080_);
        // Casting alone took 770 centivis of ordo from the wand now in the main hand.
        assertEquals(2500 - 770, TCItems.WAND.get().vis(player.m_21205_(), ORDO));
        grid(player, menu, new ItemStack(Items.f_41832_, 4));
        assertTrue(menu.m_38853_(9).m_7993_().m_150930_(Items.f_42398_));
        // Taking the result from slot 9 uses one of the four inputs and puts two sticks on the
        // cursor.
        menu.m_150399_(9, 0, ClickType.PICKUP, player);
        assertEquals(2, menu.m_142621_().m_41613_());
        // The cursor is cleared so that only the three inputs left in the grid are there when the
        // menu closes.
        menu.setCarried(ItemStack.f_41583_);
        player.m_6915_();
        var hovering = TestGame.overworld().m_6443_(HoveringItemEntity.class, player.m_20191_().m_82400_(2), e -> true);
        assertEquals(3, hovering.get(0).m_32055_().m_41613_());
        assertTrue(hovering.get(0).hoverTicks() > 0);
    }

    @Test
    void portableCraftingGuardsTheWandsOwnSlotAndNoOther() {
        var player = TestGame.player("bHeldSlot", new BlockPos(20150, 64, 0));
        // With hotbar slot 3 selected, the wand lands in slot 3 and appears in the menu at 38 + 3.
        player.m_150109_().f_35977_ = 3;
        var menu = cast(player, wand(new ItemStack(Content.CRAFTING_FOCUS.get()), 2500));
        player.m_150109_().m_6836_(4, new ItemStack(Items.f_42329_, 2));
        menu.m_150399_(38 + 4, 0, ClickType.PICKUP, player);
        assertEquals(2, menu.m_142621_().m_41613_());
        // Clicking again puts the two dirt back, so other hotbar slots work normally.
        menu.m_150399_(38 + 4, 0, ClickType.PICKUP, player);
        assertEquals(2, player.m_150109_().m_8020_(4).m_41613_());
        var held = menu.m_38853_(38 + 3);
        assertSame(player.m_21205_(), held.m_7993_());
        // Both checks on the wand's own slot come back false, one with the player and one with a
        // fresh dirt stack.
        assertFalse(held.m_8010_(player) || held.m_5857_(new ItemStack(Items.f_42329_)));
        player.m_6915_();
    }

    @Test
    void arcaneRecipesShowTheirVisCostAndArePaidFromTheWandWithTheFocusFee() {
        GolemWorkbenchJobsTest.recipe(ArcaneRecipe.SERIALIZER, "b_arcane", "{'pattern':['d','d'],'key':{'d':{'item':'minecraft:dirt'}},'result':{'item':'minecraft:gold_nugget'},'vis':{'aer':5}}");
        var player = TestGame.player("bArcanist", new BlockPos(20110, 64, 0));
        var menu = cast(player, wand(new ItemStack(Content.CRAFTING_FOCUS.get()), 2500));
        player.m_150109_().m_6836_(5, new ItemStack(Items.f_42329_, 2));
        // Picks up the two dirt from hotbar slot 5, then a button-1 click on grid slots 0 and 3
        // drops one in each, making the two-high column the recipe needs.
        menu.m_150399_(43, 0, ClickType.PICKUP, player);
        menu.m_150399_(0, 1, ClickType.PICKUP, player);
        menu.m_150399_(3, 1, ClickType.PICKUP, player);
        // 5 aer and the 7 ordo fee, with the iron caps' 10 % more, in centivis; no aer in the wand yet
        assertEquals(550, menu.displayedCost(0));
        assertEquals(770, menu.displayedCost(4));
        assertFalse(menu.affordable(0));
        assertTrue(menu.m_38853_(9).m_7993_().m_41619_());
        // The result slot stays empty while the nugget still shows as a preview of what cannot be
        // paid for.
        assertTrue(menu.unavailablePreview().m_150930_(Items.f_42587_));
        TCItems.WAND.get().addVis(player.m_21205_(), AER, 1000);
        // The menu call follows the vis top-up, and after it the nugget can be taken.
        menu.m_38946_();
        menu.m_150399_(9, 0, ClickType.PICKUP, player);
        assertTrue(menu.m_142621_().m_150930_(Items.f_42587_));
        // 1000 aer added minus the 550 paid leaves 450.
        assertEquals(450, TCItems.WAND.get().vis(player.m_21205_(), AER));
        // Ordo is paid twice: 770 on casting and the 770 fee on the craft.
        assertEquals(2500 - 770 - 770, TCItems.WAND.get().vis(player.m_21205_(), ORDO));
    }

    @Test
    void upgradesNeedTheResearchGratisCastsFreeAndStorageKeepsTheGridInTheFocus() {
        var player = TestGame.player("bHoarder", new BlockPos(20120, 64, 0));
        var plain = new ItemStack(Content.CRAFTING_FOCUS.get());
        assertFalse(Content.CRAFTING_FOCUS.get().applyUpgrade(plain, player, FocusUpgrade.require("velneno:gratis")));
        // too little ordo to open an ungraded focus
        assertNull(cast(player, wand(plain, 700)));
        // With gratis the cast opens a menu even though the wand holds no ordo.
        var menu = cast(player, wand(focus(player, "gratis", "storage"), 0));
        grid(player, menu, new ItemStack(Items.f_42329_, 7));
        player.m_6915_();
        // With storage, closing the menu spawns no hovering items, because the grid stays in the
        // focus.
        assertTrue(TestGame.overworld().m_6443_(HoveringItemEntity.class, player.m_20191_().m_82400_(2), e -> true).isEmpty());
        // Casting the same held wand again shows the seven dirt back in grid slot 0.
        menu = cast(player, player.m_21205_());
        assertEquals(7, menu.m_38853_(0).m_7993_().m_41613_());
    }

    @Test
    void theHotkeySwapsATransposingFocusOntoTheHeldWandAndCastsIt() {
        var player = TestGame.player("bKeyer", new BlockPos(20130, 64, 0));
        var focus = focus(player, "transposing");
        // The plain focus item draws nothing, while the upgraded one draws something.
        assertEquals(0, TestGame.drawn(new ItemStack(Content.CRAFTING_FOCUS.get())));
        assertTrue(TestGame.drawn(focus) > 0);
        player.m_21008_(InteractionHand.MAIN_HAND, wand(ItemStack.f_41583_, 2500));
        player.m_150109_().m_6836_(7, focus);
        asClient(player, () -> {
            // Finds the mapping whose string is the crafting-focus key name, presses it, and lets
            // one tick run while the client plays as the player.
            RegisterKeyMappingsEvent.MAPPINGS.stream().filter(key -> key.toString().equals("key.velneno.crafting_focus")).findFirst().orElseThrow().press();
            TestGame.tick(1);
        });
        assertInstanceOf(PortableCraftingMenu.class, player.f_36096_);
        assertSame(Content.CRAFTING_FOCUS.get(), WandFocusItem.attached(player.m_21205_()).m_41720_());
        // The focus left inventory slot 7 and is now the wand's attached focus.
        assertTrue(player.m_150109_().m_8020_(7).m_41619_());
    }
}
