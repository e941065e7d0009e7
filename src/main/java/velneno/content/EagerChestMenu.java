/*
 * Shows an eager chest in one of two modes above the 36 player slots: normal mode shows the 27
 * storage slots, configuration mode shows the four filter slots. The hidden group stays in the
 * slot list but is moved off screen and made inert, so slot indices match in both modes. Opening
 * in normal mode registers the player as a viewer of the block entity, and closing unregisters
 * them. One synced data value tells the client whether its player may trade, and button 0 toggles
 * that permission on the server.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public final class EagerChestMenu extends AbstractContainerMenu {
    private final EagerChestBlockEntity tile;
    private final ContainerData data;
    /**
     * True shows the filter slots and hides the storage slots.
     */
    public final boolean configuration;

    public EagerChestMenu(int id, Inventory inv, BlockPos pos) {
        this(id, inv, pos, false);
    }

    public EagerChestMenu(int id, Inventory inv, BlockPos pos, boolean config) {
        // Looks up the block entity at pos in the player's level; anything else there gives a null
        // tile.
        this(id, inv, inv.f_35978_.m_9236_().m_7702_(pos) instanceof EagerChestBlockEntity tile
                ? tile : null, config);
    }

    public EagerChestMenu(int id, Inventory inv, EagerChestBlockEntity tile) {
        this(id, inv, tile, false);
    }

    public EagerChestMenu(int id, Inventory inv, EagerChestBlockEntity tile, boolean config) {
        super(Content.EAGER_MENU.get(), id);
        this.tile = tile; this.configuration = config;
        // A null tile gets a blank 31-slot handler so that the slot layout is still complete.
        IItemHandler items = tile == null ? new ItemStackHandler(31) : tile.menuInventory();
        // Storage slots are shown in normal mode, filter slots only in configuration mode
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                m_38897_(visibleSlot(items, r * 9 + c, 8 + c * 18, 18 + r * 18, !config));
            }
        }
        for (int i = 0; i < 4; i++) {
            // Filter slot i sits in column i / 2 and row i % 2: slot 27 at (19, 13), 28 at (19,
            // 41), 29 at (106, 13) and 30 at (106, 41).
            m_38897_(visibleSlot(items, 27 + i, 19 + (i / 2) * 87, 13 + (i % 2) * 28, config));
        }
        // Menu slots 31-57 are the player's main rows and 58-66 the hotbar.
        int y = config ? 84 : 85;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) m_38897_(new Slot(inv, 9 + r * 9 + c, 8 + c * 18, y + r * 18));
        }
        for (int c = 0; c < 9; c++) m_38897_(new Slot(inv, c, 8 + c * 18, y + 58));
        // On the server the value reports 1 or 0 for whether this menu's player is allowed; the
        // client holds a plain value filled by menu sync, and writes to the server-side value are
        // ignored.
        data = tile == null || inv.f_35978_.m_9236_().f_46443_ ? new SimpleContainerData(1)
                : new ContainerData() {
            @Override public int m_6413_(int i) { return tile.allowed(inv.f_35978_) ? 1 : 0; }
            @Override public void m_8050_(int i, int value) { }
            @Override public int m_6499_() { return 1; }
        };
        m_38884_(data);
        // Configuration mode passes false, so it never registers a viewer and never opens the lid.
        if (tile != null) tile.viewer(inv.f_35978_, !config);
    }

    private Slot visibleSlot(IItemHandler items, int index, int x, int y, boolean visible) {
        // Hidden slots sit at -10000, report inactive, and refuse both placing and taking.
        return new SlotItemHandler(items, index, visible ? x : -10000, visible ? y : -10000) {
            @Override public boolean m_6659_() { return visible; }
            @Override public boolean m_5857_(ItemStack stack) { return visible && super.m_5857_(stack); }
            @Override public boolean m_8010_(Player player) { return visible && super.m_8010_(player); }
        };
    }

    public EagerChestBlockEntity tile() { return tile; }

    public boolean enabled() { return data.m_6413_(0) == 1; }

    @Override
    public boolean m_6875_(Player player) {
        // Requires an unremoved tile in the player's level that is still the block entity at its
        // position, within a squared distance of 64 from its centre.
        return tile != null && !tile.m_58901_() && tile.m_58904_() == player.m_9236_()
                && player.m_36326_() && player.m_9236_().m_7702_(tile.m_58899_()) == tile
                && player.m_20238_(tile.m_58899_().m_252807_()) <= 64;
    }

    @Override
    public boolean m_6366_(Player player, int button) {
        // Only button 0 on the server toggles; the broadcast after it sends the new permission
        // value.
        if (!player.m_9236_().f_46443_ && m_6875_(player) && button == 0) {
            tile.allow(player, !tile.allowed(player));
            m_38946_();
            return true;
        }
        return false;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Closing removes the player from the viewers so the lid can close.
        if (tile != null) tile.viewer(player, false);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (!m_6875_(player) || index < 0 || index >= f_38839_.size()) return ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        // Hidden or empty slots move nothing.
        if (!slot.m_6659_() || !slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        // Indices below 31 are chest or filter slots and move to the player slots, filling from
        // the last one. Player slots move into the filter range 27-30 in configuration mode or
        // storage 0-26 otherwise, so hidden slots never receive items.
        if (index < 31) {
            if (!m_38903_(stack, 31, f_38839_.size(), true)) return ItemStack.f_41583_;
        } else if (!m_38903_(stack, configuration ? 27 : 0, configuration ? 31 : 27, false)) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
        slot.m_142406_(player, stack);
        return copy;
    }
}
