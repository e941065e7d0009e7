/*
 * Exercises three chest blocks in a running test game: an eager chest that trades items with a
 * player who uses it, as its filter sheets allow; a greedy chest that pulls items from the
 * containers beside it by a configurable mode; and a tenacious chest that holds one of each kind
 * back from automated extraction. Each test places its chest at its own x coordinate, away from
 * the other tests. It configures the chest through a menu or screen opened with a filter or a
 * wand, then checks item counts, and checks that both the block entity and its item draw
 * something.
 */
package velneno.content;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import java.util.List;

import org.junit.jupiter.api.Test;

import tc4revival.content.TCItems;

import velneno.TestGame;
import velneno.client.EagerChestScreen;
import velneno.client.GreedyChestScreen;

class ChestJobsTest {
    /**
     * Makes the stack the menu's carried stack, then sends a PICKUP click with button 0 on the
     * slot for that player, so the carried stack is clicked into the slot the way a left click
     * would.
     */
    private static void put(net.minecraft.world.inventory.AbstractContainerMenu menu, ServerPlayer player, int slot, ItemStack stack) {
        menu.setCarried(stack);
        menu.m_150399_(slot, 0, ClickType.PICKUP, player);
    }

    @Test
    void anEagerChestTradesAsItsFiltersAllow() {
        BlockPos pos = new BlockPos(40010, 64, 0);
        ServerPlayer owner = TestGame.player("dTrader", pos.m_7918_(0, 0, 2));
        Play.place(owner, new ItemStack(Content.EAGER_CHEST.get()), pos);
        // The cast only succeeds if the placement above put an eager chest block entity at the
        // position.
        var chest = (EagerChestBlockEntity) TestGame.overworld().m_7702_(pos);
        // Storage slot 0 gets ten dirt and slot 1 gets eight sticks, by the stick and dirt names
        // used in the filter test below.
        chest.storage().insertItem(0, new ItemStack(Items.f_42329_, 10), false);
        chest.storage().insertItem(1, new ItemStack(Items.f_42398_, 8), false);
        // without filters it gives out building blocks only
        TestGame.asClient(owner, () -> TestGame.useOn(owner, ItemStack.f_41583_, pos, Direction.UP));
        // Using the chest empty-handed on the client side opens the eager chest screen and already
        // moves the items.
        assertInstanceOf(EagerChestScreen.class, Play.screen());
        assertEquals(10, Play.count(owner, Items.f_42329_));
        assertEquals(0, Play.count(owner, Items.f_42398_));
        // with a filter in hand it opens the configuration: give at most two sticks, take gold nuggets
        TestGame.asClient(owner, () -> TestGame.useOn(owner, new ItemStack(Content.WHITE_FILTER.get()), pos, Direction.UP));
        // With a filter in hand, the server player is left with an EagerChestMenu open in
        // configuration mode.
        var menu = assertInstanceOf(EagerChestMenu.class, owner.f_36096_);
        assertTrue(menu.configuration);
        put(menu, owner, 29, new ItemStack(Content.WHITE_FILTER.get()));
        // The filter clicked in has no settings and the slot stays empty, so configuration slots
        // take only filters that carry a setting.
        assertTrue(chest.stored(29).m_41619_());
        put(menu, owner, 27, Play.filter(false, true, new ItemStack(Items.f_42398_, 2)));
        // This configured filter goes into the same slot 29 that refused the bare filter a moment
        // ago.
        put(menu, owner, 29, Play.filter(false, false, new ItemStack(Items.f_42587_)));
        // The configuration menu is closed before the chest is used again.
        owner.m_6915_();
        // The six nuggets put in inventory slot 5 are what the gold-nugget filter lets the chest
        // take.
        owner.m_150109_().m_6836_(5, new ItemStack(Items.f_42587_, 6));
        TestGame.useOn(owner, ItemStack.f_41583_, pos, Direction.UP);
        assertEquals(2, Play.count(owner, Items.f_42398_));
        assertEquals(0, Play.count(owner, Items.f_42587_));
        // Storage slot 0 was emptied when the ten dirt went out, so the six taken nuggets land
        // there.
        assertEquals(6, chest.storage().getStackInSlot(0).m_41613_());
        assertTrue(TestGame.drawn(chest) > 0);
        assertTrue(TestGame.drawn(new ItemStack(Content.EAGER_CHEST.get())) > 0);
    }

    @Test
    void onlyPlayersWhoAllowedThemselvesTradeWithAnEagerChest() {
        BlockPos pos = new BlockPos(40015, 64, 0);
        ServerPlayer owner = TestGame.player("dOwner", pos.m_7918_(0, 0, 2));
        ServerPlayer stranger = TestGame.player("dStranger", pos.m_7918_(0, 0, -2));
        Play.place(owner, new ItemStack(Content.EAGER_CHEST.get()), pos);
        var chest = (EagerChestBlockEntity) TestGame.overworld().m_7702_(pos);
        chest.storage().insertItem(0, new ItemStack(Items.f_42329_, 10), false);
        // The stranger has not allowed himself yet, so an empty-handed use moves none of the ten
        // dirt.
        TestGame.useOn(stranger, ItemStack.f_41583_, pos, Direction.UP);
        assertEquals(0, Play.count(stranger, Items.f_42329_));
        TestGame.asClient(stranger, () -> {
            TestGame.useOn(stranger, new ItemStack(TCItems.WAND.get()), pos, Direction.UP);
            // Opening the chest with a wand and clicking the screen's first widget is what sets
            // chest.allowed for this player.
            Play.click(Play.screen().widgets.get(0));
        });
        assertTrue(chest.allowed(stranger));
        TestGame.useOn(stranger, ItemStack.f_41583_, pos, Direction.UP);
        assertEquals(10, Play.count(stranger, Items.f_42329_));
    }

    @Test
    void eagerSheetsCountInTheirOwnInventoryAndLetOthersPassOnlyBlacklists() {
        // Starts the test game before any filter or item stack is built.
        TestGame.server();
        ItemStack stick = new ItemStack(Items.f_42398_), dirt = new ItemStack(Items.f_42329_);
        // The first boolean given to Play.filter is false here and true for the blacklist sheet,
        // and that is all that separates the two filters.
        var white = List.of(new EagerFilters.Sheet(ItemFilter.load(Play.filter(false, true, new ItemStack(Items.f_42398_, 5))), false));
        var black = List.of(new EagerFilters.Sheet(ItemFilter.load(Play.filter(true, true, new ItemStack(Items.f_42398_, 5))), true));
        List<ItemStack> eight = List.of(new ItemStack(Items.f_42398_, 8)), three = List.of(new ItemStack(Items.f_42398_, 3));
        // a whitelist fills the destination up to its count, a blacklist leaves its count in the source
        assertEquals(2, EagerFilters.limit(white, stick, eight, three));
        // Worked case: the source holds 8 sticks and the blacklist keeps 5, so 8 - 5 = 3 may move.
        assertEquals(3, EagerFilters.limit(black, stick, eight, three));
        assertEquals(0, EagerFilters.limit(white, dirt, eight, three));
        // Dirt matches no blacklist entry, so the limit is Long.MAX_VALUE, meaning no limit.
        assertEquals(Long.MAX_VALUE, EagerFilters.limit(black, dirt, eight, three));
    }

    @Test
    void aGreedyChestPullsFromItsSidesByItsModeButNeverFromAHopperBelow() {
        BlockPos pos = new BlockPos(40020, 64, 0);
        ServerPlayer player = TestGame.player("dGreedy", pos.m_7918_(0, 0, 3));
        Play.place(player, new ItemStack(Content.GREEDY_CHEST.get()), pos);
        var greedy = (GreedyChestBlockEntity) TestGame.overworld().m_7702_(pos);
        // through the screen: mode "leave some in the source", leaving five
        TestGame.asClient(player, () -> {
            TestGame.useOn(player, new ItemStack(TCItems.WAND.get()), pos, Direction.UP);
            var screen = assertInstanceOf(GreedyChestScreen.class, Play.screen());
            // Two clicks on widget 6 leave the mode at 2, as the later assertion shows.
            Play.click(screen.widgets.get(6));
            Play.click(screen.widgets.get(6));
            var quantity = (EditBox) screen.widgets.get(7);
            // The edit box is focused before its text is set, and the chest's amount then reads 5.
            screen.focus(quantity);
            quantity.m_94144_("5");
        });
        assertEquals(2, greedy.mode);
        assertEquals(5, greedy.amount);
        player.m_6915_();
        // A container block goes east of the greedy chest and a hopper goes below it.
        Play.set(pos.m_121945_(Direction.EAST), Blocks.f_50087_.m_49966_());
        Play.set(pos.m_7495_(), Blocks.HOPPER.m_49966_());
        // Ten ticks pass with the neighbours in place before either of them is filled.
        TestGame.tick(10);
        ((Container) TestGame.overworld().m_7702_(pos.m_121945_(Direction.EAST))).m_6836_(0, new ItemStack(Items.f_42398_, 20));
        ((Container) TestGame.overworld().m_7702_(pos.m_7495_())).m_6836_(0, new ItemStack(Items.f_42329_, 20));
        TestGame.tick(20);
        // Twenty sticks in the east container, minus the five left behind, gives the fifteen
        // pulled in; the hopper's twenty dirt are not touched.
        assertEquals(15, greedy.stored(0).m_41613_());
        assertEquals(5, ((Container) TestGame.overworld().m_7702_(pos.m_121945_(Direction.EAST))).m_8020_(0).m_41613_());
        assertEquals(20, ((Container) TestGame.overworld().m_7702_(pos.m_7495_())).m_8020_(0).m_41613_());
        assertTrue(TestGame.drawn(greedy) > 0);
        assertTrue(TestGame.drawn(new ItemStack(Content.GREEDY_CHEST.get())) > 0);
    }

    /** The player opens the greedy chest's configuration with a wand and presses the buttons. */
    private static GreedyChestBlockEntity greedy(ServerPlayer player, BlockPos pos, int... buttons) {
        // The wand opens the configuration menu server-side, and the player's open menu then
        // receives each button id in turn.
        TestGame.useOn(player, new ItemStack(TCItems.WAND.get()), pos, Direction.UP);
        for (int button : buttons) player.f_36096_.m_6366_(player, button);
        // Closing the menu here lets the next call of this helper open a fresh one.
        player.m_6915_();
        return (GreedyChestBlockEntity) TestGame.overworld().m_7702_(pos);
    }

    @Test
    void greedyChestsShareArrivalsAndLeaveEachOthersPolledSidesAlone() {
        BlockPos source = new BlockPos(40040, 64, 0);
        ServerPlayer player = TestGame.player("dSharer", source.m_7918_(0, 0, 3));
        Play.set(source, Blocks.f_50087_.m_49966_());
        for (int x : new int[] {-1, 1, 2}) Play.place(player, new ItemStack(Content.GREEDY_CHEST.get()), source.m_7918_(x, 0, 0));
        // West and east chests keep their default settings; only the third one gets button 6.
        var west = greedy(player, source.m_7918_(-1, 0, 0));
        var east = greedy(player, source.m_7918_(1, 0, 0));
        // the third chest, beside the east one, takes half of what it sees arrive
        var third = greedy(player, source.m_7918_(2, 0, 0), 6);
        var chest = (Container) TestGame.overworld().m_7702_(source);
        TestGame.tick(10);
        chest.m_6836_(0, new ItemStack(Items.f_42398_, 10));
        TestGame.tick(20);
        assertEquals(5, west.stored(0).m_41613_());
        assertEquals(5, east.stored(0).m_41613_());
        // The east chest polls its east side, where the third chest stands, so the third one may
        // not take from it yet.
        assertTrue(third.stored(0).m_41619_());
        // once the east chest stops polling that side, the third one may take from it
        greedy(player, east.m_58899_(), Direction.EAST.ordinal());
        TestGame.tick(10);
        chest.m_6836_(0, new ItemStack(Items.f_42398_, 10));
        TestGame.tick(20);
        // The second ten sticks end up as west 10, east 5 and third 5, so all twenty are accounted
        // for.
        assertEquals(10, west.stored(0).m_41613_());
        assertEquals(5, east.stored(0).m_41613_());
        assertEquals(5, third.stored(0).m_41613_());
    }

    @Test
    void aTenaciousChestKeepsOneOfEachKindFromAutomation() {
        BlockPos pos = new BlockPos(40030, 64, 0);
        ServerPlayer player = TestGame.player("dTenacious", pos.m_7918_(0, 0, 3));
        Play.place(player, new ItemStack(Content.TENACIOUS_CHEST.get()), pos);
        // An empty-handed use opens a plain ChestMenu: 27 chest slots plus the player's 36.
        TestGame.useOn(player, ItemStack.f_41583_, pos, Direction.UP);
        var menu = assertInstanceOf(ChestMenu.class, player.f_36096_);
        assertEquals(27 + 36, menu.f_38839_.size());
        put(menu, player, 0, new ItemStack(Items.f_42398_, 10));
        player.m_6915_();
        // A few ticks pass before automation reaches the chest from its top face.
        TestGame.tick(3);
        var automation = InventoryTransfer.at(TestGame.overworld(), pos, Direction.UP).orElseThrow();
        int taken = 0;
        // Extracts up to 64 from every slot the automation handler exposes, and sums what comes
        // out.
        for (int slot = 0; slot < automation.getSlots(); slot++) taken += automation.extractItem(slot, 64, false).m_41613_();
        // Of the ten sticks put in, nine come out and one stays.
        assertEquals(9, taken);
        var chest = (TenaciousChestBlockEntity) TestGame.overworld().m_7702_(pos);
        assertTrue(TestGame.drawn(chest) > 0);
        assertTrue(TestGame.drawn(new ItemStack(Content.TENACIOUS_CHEST.get())) > 0);
    }
}
