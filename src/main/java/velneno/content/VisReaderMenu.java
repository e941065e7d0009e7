/*
 * A server-backed menu for one reader block entity. It shows and edits that block entity's four
 * channels, and moves label items between four label slots and the player inventory. On the server
 * with a tile, a read-only data view pulls each channel's settings and signal live from the tile.
 * On the client, or with no tile, the same 20 values sit in plain storage that receives synced
 * values. Clicks replace a channel record on the tile, then refresh and sync it before
 * broadcasting changes.
 */
package velneno.content;

import velneno.logic.ReaderChannel;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

/// The reader's container: four label slots over the player inventory, plus four channel rows,
/// each with its live signal. Data slot `channel * 5 + field` drives the rows: buttons below 16
/// cycle a field forward, 16-31 cycle it backward.
public final class VisReaderMenu extends AbstractContainerMenu {
    private final VisReaderBlockEntity tile;
    private final ContainerData data;

    public VisReaderMenu(int id, Inventory inventory, BlockPos pos) {
        // If the block entity at pos is not a reader, tile is null and the menu falls back to
        // local storage.
        this(id, inventory, inventory.f_35978_.m_9236_().m_7702_(pos) instanceof VisReaderBlockEntity reader ? reader : null);
    }

    public VisReaderMenu(int id, Inventory inventory, VisReaderBlockEntity tile) {
        super(Content.VIS_READER_MENU.get(), id);
        this.tile = tile;
        // 20 values are 4 channels times 5 fields.
        this.data = tile == null || inventory.f_35978_.m_9236_().f_46443_
                ? new SimpleContainerData(20)
                : new ContainerData() {
                    @Override
                    public int m_6413_(int index) {
                        // Index 13, for example, gives channel 2 (13 / 5) and field 3 (13 % 5),
                        // which reads inverted as 1 or 0.
                        ReaderChannel c = tile.channels[index / 5];
                        return switch (index % 5) {
                            case 0 -> c.mode();
                            case 1 -> c.capacity();
                            case 2 -> c.direction();
                            case 3 -> c.inverted() ? 1 : 0;
                            default -> tile.channelSignal(index / 5);
                        };
                    }

                    // Writes are ignored, so channel state changes only through the button handler
                    // below.
                    @Override
                    public void m_8050_(int index, int value) {
                    }

                    @Override
                    public int m_6499_() {
                        return 20;
                    }
                };
        m_38884_(data);

        // A throwaway 4-slot handler keeps the label slots at menu indices 0-3 even without a
        // tile.
        IItemHandlerModifiable labels = tile == null ? new ItemStackHandler(4) : tile.labels();
        for (int i = 0; i < 4; i++) {
            m_38897_(new SlotItemHandler(labels, i, 6, 10 + i * 19));
        }
        // Main inventory indices 9-35 become menu slots 4-30, and the hotbar (0-8) becomes menu
        // slots 31-39.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inventory, 9 + row * 9 + col, 8 + col * 18, 96 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inventory, col, 8 + col * 18, 154));
        }
    }

    /// The current value of a field in one channel row, for the screen to draw.
    public int value(int row, int field) {
        return data.m_6413_(row * 5 + field);
    }

    @Override
    public boolean m_6875_(Player player) {
        // The menu stays usable only while the tile exists, is not removed, shares the player's
        // level, is still the block entity at its position, and the distance value is within 64.0.
        return tile != null && !tile.m_58901_() && player.m_36326_()
                && tile.m_58904_() == player.m_9236_()
                && player.m_9236_().m_7702_(tile.m_58899_()) == tile
                && player.m_20238_(tile.m_58899_().m_252807_()) <= 64.0;
    }

    @Override
    public boolean m_6366_(Player player, int button) {
        // Only the server applies clicks, and only for buttons 0-31.
        if (player.m_9236_().f_46443_ || !m_6875_(player) || button < 0 || button >= 32) {
            return false;
        }
        int step = button >= 16 ? -1 : 1;
        // Button 22, for example, gives step -1, id 6, row 1 and field 2, so channel 1's direction
        // moves back one entry.
        int id = button % 16;
        int row = id / 4;
        int field = id % 4;
        ReaderChannel current = tile.channels[row];
        int mode = current.mode();
        int capacity = current.capacity();
        int direction = current.direction();
        boolean inverted = current.inverted();
        switch (field) {
            // With floorMod, stepping back from mode 0 gives 4 instead of -1.
            case 0 -> mode = Math.floorMod(mode + step, 5);
            case 1 -> capacity = next(ReaderChannel.CAPACITIES, capacity, step);
            case 2 -> direction = next(DIRECTIONS, direction, step);
            // The flag toggles whatever the step is.
            case 3 -> inverted = !inverted;
            default -> {
            }
        }
        // ReaderChannel is rebuilt whole and stored, then the tile is refreshed and synced before
        // changes go out.
        tile.channels[row] = new ReaderChannel(mode, capacity, direction, inverted);
        tile.refresh();
        tile.sync();
        m_38946_();
        return true;
    }

    /// Direction values in the order the direction button cycles through them.
    private static final int[] DIRECTIONS = {6, 2, 5, 3, 4, 0};

    /// The entry after (or before) `current`, wrapping around; unknown values start the cycle at
    /// the first entry.
    private static int next(int[] choices, int current, int step) {
        for (int i = 0; i < choices.length; i++) {
            if (choices[i] == current) {
                // DIRECTIONS with current 6 and step -1: i is 0, and floorMod(-1, 6) is 5, so the
                // result is 0.
                return choices[Math.floorMod(i + step, choices.length)];
            }
        }
        return choices[0];
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (index < 0 || index >= f_38839_.size() || !m_6875_(player)) {
            return ItemStack.f_41583_;
        }
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        // A stack from a label slot fills player slots from the end backward; a player stack goes
        // only into label slots 0-3.
        if (index < 4) {
            if (!m_38903_(stack, 4, f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else if (!m_38903_(stack, 0, 4, false)) {
            return ItemStack.f_41583_;
        }
        // A fully moved stack empties the slot; otherwise the slot is marked changed.
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        slot.m_142406_(player, stack);
        // The copy holds the stack as it was before the move.
        return copy;
    }
}
