/*
 * Menu for the greedy chest with two layouts: in storage layout the 27 chest slots are usable and
 * the filter slot is hidden, and in configuration layout the reverse. On the server, a
 * ContainerData reads the chest's live directions, mode, fraction and amount. On the client, a
 * SimpleContainerData of the same size is filled through data slots. Button clicks and quantity
 * edits are checked on the server and then forwarded to the chest's configure and setQuantity.
 * Opening the storage layout registers the player as a viewer, and closing either layout removes
 * them.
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

public final class GreedyChestMenu extends AbstractContainerMenu {
    private final GreedyChestBlockEntity tile;
    private final ContainerData data;
    public final boolean configuration;

    public GreedyChestMenu(int id, Inventory inventory, BlockPos pos) {
        this(id, inventory, pos, false);
    }

    public GreedyChestMenu(int id, Inventory inventory, BlockPos pos, boolean configuration) {
        // tile is null when the position holds no greedy chest; the menu then shows a detached
        // 28-slot handler.
        this(id, inventory,
                inventory.f_35978_.m_9236_().m_7702_(pos) instanceof GreedyChestBlockEntity t
                        ? t : null, configuration);
    }

    public GreedyChestMenu(int id, Inventory inventory, GreedyChestBlockEntity tile) {
        this(id, inventory, tile, false);
    }

    public GreedyChestMenu(int id, Inventory inventory, GreedyChestBlockEntity tile,
                           boolean configuration) {
        super(Content.GREEDY_MENU.get(), id);
        this.tile = tile;
        this.configuration = configuration;
        IItemHandler contents = tile == null ? new ItemStackHandler(28)
                : tile.menuInventory();
        for (int row = 0; row < 3; row++) for (int column = 0; column < 9; column++) {
            // Chest storage slots are usable only outside configuration.
            m_38897_(visibleSlot(contents, row * 9 + column, 8 + column * 18,
                    18 + row * 18, !configuration));
        }
        // Menu slot 27 is the filter slot, matching chest slot 27.
        m_38897_(visibleSlot(contents, 27, 98, 51, configuration));
        int inventoryY = configuration ? 84 : 85;
        for (int row = 0; row < 3; row++) for (int column = 0; column < 9; column++)
            m_38897_(new Slot(inventory, 9 + row * 9 + column, 8 + column * 18, inventoryY + row * 18));
        for (int column = 0; column < 9; column++) m_38897_(new Slot(inventory, column, 8 + column * 18, inventoryY + 58));
        // The server reads live values from the chest; the client receives them through the data slots.
        data = tile == null || inventory.f_35978_.m_9236_().f_46443_
                ? new SimpleContainerData(9)
                : new ContainerData() {
                    @Override public int m_6413_(int i) {
                        // Indices 0–5 are direction flags, 6 is the mode, 7 is the fraction times
                        // 10000 rounded (1/3 gives 3333), and 8 is the amount. Writes are ignored.
                        return i < 6 ? tile.directions[i] ? 1 : 0 : i == 6 ? tile.mode
                                : i == 7 ? (int) Math.round(tile.fraction * 10000d) : tile.amount; }
                    @Override public void m_8050_(int i, int value) { }
                    @Override public int m_6499_() { return 9; }
                };
        m_38884_(data);
        // Only the storage layout adds a viewer; configuration passes false and so removes one.
        if (tile != null) tile.viewer(inventory.f_35978_, !configuration);
    }

    private Slot visibleSlot(IItemHandler items, int index, int x, int y, boolean visible) {
        // Hidden slots are moved off-screen and refuse both placing and taking.
        return new SlotItemHandler(items, index, visible ? x : -10000,
                visible ? y : -10000) {
            @Override public boolean m_6659_() { return visible; }
            @Override public boolean m_5857_(ItemStack stack) { return visible && super.m_5857_(stack); }
            @Override public boolean m_8010_(Player player) { return visible && super.m_8010_(player); }
        };
    }

    public GreedyChestBlockEntity tile() { return tile; }
    public int value(int index) { return data.m_6413_(index); }

    @Override
    public boolean m_6875_(Player player) {
        // Valid only while the chest is the live block entity at its position in the player's
        // level, and the player is within 8 blocks of the block centre (squared distance 64).
        return tile != null && !tile.m_58901_() && tile.m_58904_() == player.m_9236_()
                && player.m_36326_() && player.m_9236_().m_7702_(tile.m_58899_()) == tile
                && player.m_20238_(tile.m_58899_().m_252807_()) <= 64d;
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Ids 0–14 map to the chest's configure buttons.
        if (!player.m_9236_().f_46443_ && m_6875_(player) && id >= 0 && id <= 14) {
            tile.configure(id);
            m_38946_();
            return true;
        }
        return false;
    }

    public void quantity(Player player, int expectedMode, double value) {
        // Ignored unless in configuration layout and the client's mode still matches. Otherwise a
        // percentage meant for the fraction could be applied as an amount after a mode change.
        if (player.m_9236_().f_46443_ || !configuration || !m_6875_(player)
                || expectedMode != tile.mode || !Double.isFinite(value)) return;
        tile.setQuantity(value);
        m_38946_();
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        if (tile != null) tile.viewer(player, false);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (!m_6875_(player) || index < 0 || index >= f_38839_.size()) return ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        if (!slot.m_6659_() || !slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack before = stack.m_41777_();
        // Chest slots 0–27 go into the player slots, filled from the end.
        if (index < 28) {
            if (!m_38903_(stack, 28, f_38839_.size(), true)) return ItemStack.f_41583_;
        }
        else if (configuration && stack.m_41720_() instanceof FilterItem
                && f_38839_.get(27).m_5857_(stack) && !f_38839_.get(27).m_6657_()) {
            if (!m_38903_(stack, 27, 28, false)) return ItemStack.f_41583_;
        } else if (configuration || !m_38903_(stack, 0, 27, false)) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
        slot.m_142406_(player, stack);
        // Returns a copy of the stack as it was before moving.
        return before;
    }
}
