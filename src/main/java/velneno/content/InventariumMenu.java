/*
 * Shows the item totals of an Inventarium core, reached through an Unseen Scribe or a Requisition
 * Tome block entity, as pages of 60 display slots, and for a tome a second column of 15 slots with
 * that tome's pending requests. On the server, update() rebuilds the view on about every twentieth
 * call of m_38946_, or at once after a button, search or request. It writes stacks into the
 * display container and page numbers, flags and per-slot amounts into the synced data array, which
 * the client reads through the accessors. Clicks on display slots are ignored, and every server
 * action first re-checks m_6875_; for a tome, request() and the deposit paths change its stock.
 */
package velneno.content;

import velneno.logic.RequestLedger;
import velneno.logic.RequisitionControls;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkHooks;

public final class InventariumMenu extends AbstractContainerMenu {
    /**
     * The first 60 display slots show one page of stock and slots 60 to 74 show request entries,
     * so DISPLAY_SIZE is their sum.
     */
    public static final int PAGE_SIZE = 60;
    public static final int DEMAND_SIZE = 15;
    public static final int DISPLAY_SIZE = 75;

    /**
     * Null when the block at the opened position is neither accepted kind, which makes m_6875_
     * return false for every player.
     */
    private final BlockEntity scribe;
    private final SimpleContainer display = new SimpleContainer(DISPLAY_SIZE);
    // 0 page, 1 pages, 2 omitted, 3 sort, 4..303 amounts, 304 local view, 305/306 demand paging, 307 mirror
    private final ContainerData data = new SimpleContainerData(308);
    private final Player owner;
    /**
     * Countdown of m_38946_ calls until the next rebuild; setting it to 0 makes the next call
     * rebuild at once.
     */
    private int refresh;
    /**
     * Held stripped and lower-cased by search; empty means no filter.
     */
    private String query = "";

    public InventariumMenu(int id, Inventory inventory, BlockPos pos) {
        super(Content.INVENTARIUM_MENU.get(), id);
        owner = inventory.f_35978_;
        var tile = owner.m_9236_().m_7702_(pos);
        scribe = tile instanceof UnseenScribeBlockEntity || tile instanceof RequisitionTomeBlockEntity ? tile : null;
        // Only the server reads the saved sort choice; the client gets index 3 through the synced
        // data.
        if (!owner.m_9236_().f_46443_) data.m_8050_(3, owner.getPersistentData().m_128469_("PlayerPersisted").m_128471_("VelnenoInventariumQuantitySort") ? 1 : 0);
        // Tome screens shift the page grid and the inventory right by 30, leaving room for the
        // request column on the left.
        int offset = requestTerminal() ? 30 : 0;
        for (int i = 0; i < DISPLAY_SIZE; i++) {
            int cell = i;
            boolean demand = i >= PAGE_SIZE;
            // Page slots run 10 per row with an extra 6 pixel gap after the fifth column, so i = 7
            // lands at x = 12 + offset + 126 + 6; request slots run 3 per row, so i = 74 lands at
            // x = 17, y = 107.
            int x = demand ? -19 + i % 3 * 18 : 12 + offset + i % 10 * 18 + (i % 10 >= 5 ? 6 : 0);
            int y = demand ? 35 + (i - PAGE_SIZE) / 3 * 18 : 8 + i / 10 * 18;
            m_38897_(new Slot(display, i, x, y) {
                // Request slots are active only for a tome; the two overrides returning false
                // reject every stack and every player.
                public boolean m_6659_() { return cell < PAGE_SIZE || requestTerminal(); }
                public boolean m_5857_(ItemStack stack) { return false; }
                public boolean m_8010_(Player player) { return false; }
            });
        }
        // Player slots take menu indices 75 to 101 and the hotbar 102 to 110, which makes the
        // one-slot container below index 111, the number m_150399_ and m_7648_ test for.
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++)
            m_38897_(new Slot(inventory, 9 + row * 9 + col, 24 + offset + col * 18, 140 + row * 18));
        for (int col = 0; col < 9; col++)
            m_38897_(new Slot(inventory, col, 24 + offset + col * 18, 198));
        // Its clicks are handled in m_150399_ and never reach the default handling.
        m_38897_(new Slot(new SimpleContainer(1), 0, 22, 169) {
            public boolean m_6659_() { return requestTerminal(); }
            public boolean m_5857_(ItemStack stack) { return false; }
            public boolean m_8010_(Player player) { return false; }
        });
        m_38884_(data);
    }

    public int page() { return data.m_6413_(0); }
    /**
     * Reporting at least 1 keeps clamps to pages minus 1 from going negative before the first
     * sync.
     */
    public int pages() { return Math.max(1, data.m_6413_(1)); }
    public boolean omitted() { return data.m_6413_(2) != 0; }
    public boolean quantitySort() { return data.m_6413_(3) != 0; }
    public boolean requestsView() { return false; }
    public boolean localView() { return data.m_6413_(304) != 0; }
    public boolean hasLocalView() { return scribe instanceof UnseenScribeBlockEntity; }
    public int demandPage() { return data.m_6413_(305); }
    public int demandPages() { return Math.max(1, data.m_6413_(306)); }

    /**
     * Joins four 16-bit chunks stored from 4 + slot * 4; 70000 is stored as 4464 in part 0 and 1
     * in part 1, and 4464 | 1 << 16 gives 70000 again.
     */
    public long amount(int slot) {
        long result = 0;
        for (int part = 0; part < 4; part++)
            result |= (data.m_6413_(4 + slot * 4 + part) & 0xFFFFL) << (16 * part);
        return result;
    }

    public boolean hasMirror() { return data.m_6413_(307) != 0; }

    private void update() {
        data.m_8050_(307, scribe instanceof RequisitionTomeBlockEntity tome && tome.mirrorStatus(0) == 1 ? 1 : 0);
        var entries = new ArrayList<InventariumContents.Entry>();
        var requested = new ArrayList<InventariumContents.Entry>();
        var omitted = false;
        // The view stays empty unless the core position passes the level check, holds an
        // InventariumBlockEntity and still lists this block as memory user (tome) or node
        // (scribe).
        var linked = scribe instanceof UnseenScribeBlockEntity node ? node.linkedCore()
                : scribe instanceof RequisitionTomeBlockEntity tome ? tome.linkedCore() : null;
        if (linked != null && owner.m_9236_().m_46805_(linked) && owner.m_9236_().m_7702_(linked) instanceof InventariumBlockEntity core
                && (scribe instanceof RequisitionTomeBlockEntity ? core.hasMemoryUser(scribe.m_58899_()) : core.hasNode(scribe.m_58899_()))) {
            var destination = GlobalPos.m_122643_(owner.m_9236_().m_46472_(), scribe.m_58899_());
            // Only requests whose destination is this tome's own position fill the request column.
            if (requestTerminal()) for (var request : core.requests().requests())
                if (request.destination().equals(destination)) requested.add(new InventariumContents.Entry(request.item().stack(), request.amount()));
            // In local view a scribe reads its own sources with a limit of 65536 instead of the
            // core's full contents.
            var snapshot = localView() && scribe instanceof UnseenScribeBlockEntity node
                    ? InventariumContents.read(owner.m_9236_(), node.sources(), 65536)
                    : core.contents();
            entries.addAll(snapshot.entries());
            omitted = snapshot.omitted();
        }
        // Orders by display name ignoring case, then by registry id so equal names still sort the
        // same way every time.
        var byId = Comparator.<InventariumContents.Entry, String>comparing(entry -> entry.item().m_41786_()
                .getString(), String.CASE_INSENSITIVE_ORDER).thenComparing(entry -> BuiltInRegistries.f_257033_.m_7981_(entry.item().m_41720_()).toString());
        // An entry stays if the query appears in its registry id or its lower-cased display name.
        if (!query.isEmpty()) entries.removeIf(entry -> {
            var stack = entry.item();
            return !BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString().contains(query)
                    && !stack.m_41786_().getString().toLowerCase(Locale.ROOT).contains(query);
        });
        entries.sort(quantitySort()
                ? Comparator.comparingLong(InventariumContents.Entry::amount).reversed().thenComparing(byId)
                : byId);
        // Ceiling division with a minimum of one page: 121 entries give (121 + 59) / 60 = 3 pages.
        data.m_8050_(1, Math.max(1, (entries.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        // A new filter can shrink the list, so the page is pulled back into range.
        data.m_8050_(0, Math.min(page(), pages() - 1));
        data.m_8050_(2, omitted ? 1 : 0);
        requested.sort(byId);
        data.m_8050_(306, Math.max(1, (requested.size() + DEMAND_SIZE - 1) / DEMAND_SIZE));
        data.m_8050_(305, Math.min(demandPage(), demandPages() - 1));
        // On page 2, slot 5 shows entry 2 * 60 + 5 = 125; slot 61 on request page 1 shows 15 + 1 =
        // 16; past the end the slot gets an empty stack and amount 0.
        for (int slot = 0; slot < DISPLAY_SIZE; slot++) {
            boolean demand = slot >= PAGE_SIZE;
            int index = demand ? demandPage() * DEMAND_SIZE + slot - PAGE_SIZE : page() * PAGE_SIZE + slot;
            var list = demand ? requested : entries;
            var entry = index < list.size() ? list.get(index) : null;
            display.m_6836_(slot, entry == null ? ItemStack.f_41583_ : entry.item());
            long count = entry == null ? 0 : entry.amount();
            for (int part = 0; part < 4; part++)
                data.m_8050_(4 + slot * 4 + part, (int) (count >>> (16 * part)) & 0xFFFF);
        }
    }

    @Override
    public void m_38946_() {
        // The client never rebuilds; the server resets the countdown to 19, so it rebuilds on
        // every twentieth call.
        if (!owner.m_9236_().f_46443_ && refresh-- <= 0) {
            refresh = 19;
            update();
        }
        super.m_38946_();
    }

    public void search(Player player, String value) {
        // Queries longer than 80 characters are dropped, not cut.
        if (player.m_9236_().f_46443_ || !m_6875_(player) || value.length() > 80) return;
        query = value.strip().toLowerCase(Locale.ROOT);
        // The filter changes the list, so the view goes back to the first page.
        data.m_8050_(0, 0);
        refresh = 0;
    }

    @Override
    public boolean m_6366_(Player player, int button) {
        // Buttons 0 and 1 step the page, 2 toggles quantity sort, 3 toggles local view, 4 and 5
        // step the request page, 6 opens mirror settings.
        if (player.m_9236_().f_46443_ || !m_6875_(player) || button < 0 || button > 6) return false;
        if (button == 6) {
            if (scribe instanceof RequisitionTomeBlockEntity && player instanceof ServerPlayer server) {
                NetworkHooks.openScreen(server, new SimpleMenuProvider((menuId, inventory, opener) -> new MirrorSettingsMenu(menuId, inventory, scribe.m_58899_()), Component.m_237115_("Velneno.gui.scribe.mirrors")), scribe.m_58899_());
                return true;
            }
            return false;
        } else if (button == 3) {
            if (!hasLocalView()) return false;
            data.m_8050_(304, localView() ? 0 : 1);
            data.m_8050_(0, 0);
        } else if (button >= 4) {
            if (!requestTerminal()) return false;
            // Button 4 steps back and 5 forward, clamped to 0 through demandPages minus 1.
            data.m_8050_(305, Math.max(0, Math.min(demandPages() - 1, demandPage()
                    + (button == 4 ? -1 : 1))));
        } else if (button == 2) {
            data.m_8050_(3, quantitySort() ? 0 : 1);
            // The sort choice is saved on the player, so the next menu opened starts in the same
            // mode.
            var saved = player.getPersistentData().m_128469_("PlayerPersisted");
            saved.m_128379_("VelnenoInventariumQuantitySort", quantitySort());
            player.getPersistentData().m_128365_("PlayerPersisted", saved);
        } else data.m_8050_(0, Math.max(0, Math.min(pages() - 1, page()
                + (button == 0 ? -1 : 1))));
        // Forces the rebuild in this call so the client sees the change right away.
        refresh = 0;
        m_38946_();
        return true;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Needs the owner, an unremoved block entity still at its position in the same level and a
        // squared distance of at most 64 from its center; only the server also needs power and a
        // linked core.
        return player == owner && scribe != null && !scribe.m_58901_() && scribe.m_58904_() == player.m_9236_()
                && player.m_9236_().m_7702_(scribe.m_58899_()) == scribe
                && player.m_20238_(scribe.m_58899_().m_252807_()) <= 64
                && (player.m_9236_().f_46443_ || (scribe instanceof RequisitionTomeBlockEntity tome
                ? tome.powered() && tome.core() != null
                : scribe instanceof UnseenScribeBlockEntity table && table.powered() && table.linkedCore() != null));
    }

    public boolean requestTerminal() { return scribe instanceof RequisitionTomeBlockEntity; }

    public void request(Player player, int slot, ItemStack expected, int count, boolean cancel, boolean alt) {
        if (player.m_9236_().f_46443_ || !m_6875_(player) || slot < 0 || slot >= DISPLAY_SIZE || !(scribe
                instanceof RequisitionTomeBlockEntity tome)) return;
        // Each request or cancel moves between 1 and 64 items.
        if (count < 1 || count > 64) return;
        var shown = display.m_8020_(slot);
        // The client's expected stack must still match the slot, so a click sent against a stale
        // page does nothing.
        if (shown.m_41619_() || !ItemStack.m_150942_(shown, expected)) return;
        var core = tome.core();
        if (core == null) return;
        var destination = GlobalPos.m_122643_(player.m_9236_().m_46472_(), tome.m_58899_());
        // pending sums this tome's open requests for the item and stock sums matching core
        // entries; both go to RequisitionControls.limit.
        long pending = core.requests().requests().stream()
                .filter(request -> request.destination().equals(destination) && request.item().matches(shown))
                .mapToLong(RequestLedger.Request::amount).sum();
        long stock = core.contents().entries().stream()
                .filter(entry -> ItemStack.m_150942_(entry.item(), shown))
                .mapToLong(InventariumContents.Entry::amount).sum();
        // The sign of the result picks cancel or request, and 0 changes nothing.
        int delta = RequisitionControls.limit(cancel ? -count : count, slot >= PAGE_SIZE,
                alt, stock, pending);
        if (delta < 0) tome.cancel(shown, -delta);
        else if (delta > 0) tome.request(shown, delta);
        refresh = 0;
        m_38946_();
    }

    @Override
    public void m_150399_(int slot, int button, ClickType type, Player player) {
        // Display slots only show items, so clicks on them are dropped.
        if (slot >= 0 && slot < DISPLAY_SIZE) return;
        // deposit slot shown beside the tome panel
        if (slot == 111) {
            if (!player.m_9236_().f_46443_ && m_6875_(player)
                    && scribe instanceof RequisitionTomeBlockEntity tome
                    && type == ClickType.PICKUP && (button == 0 || button == 1) && !m_142621_().m_41619_()) {
                // Button 0 offers the whole carried stack and button 1 one item; carrying 40 with
                // 15 left over shrinks the carried stack by 25.
                ItemStack offered = m_142621_().m_255036_(button == 1 ? 1 : m_142621_().m_41613_());
                ItemStack left = tome.deposit(offered);
                m_142621_().m_41774_(offered.m_41613_() - left.m_41613_());
                m_38946_();
            }
            return;
        }
        super.m_150399_(slot, button, type, player);
    }

    @Override
    public ItemStack m_7648_(Player player, int slot) {
        // Only player inventory slots 75 to 110 quick-move, and only into a tome.
        if (player.m_9236_().f_46443_ || !m_6875_(player) || slot < DISPLAY_SIZE
                || slot >= 111 || !(scribe instanceof RequisitionTomeBlockEntity tome))
            return ItemStack.f_41583_;
        var source = m_38853_(slot);
        var before = source.m_7993_().m_41777_();
        if (before.m_41619_()) return ItemStack.f_41583_;
        var left = tome.deposit(before);
        // Nothing was taken, so the slot stays as it was.
        if (left.m_41613_() == before.m_41613_()) return ItemStack.f_41583_;
        // The slot keeps the leftover; with 64 offered and 10 left it holds 10.
        source.m_5852_(left);
        source.m_142406_(player, before.m_255036_(before.m_41613_() - left.m_41613_()));
        return before;
    }
}
