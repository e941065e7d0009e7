/*
 * Backs the screen of an entity sensor block entity with three toggle flags, a count and one eye
 * slot. The position constructor looks up the block entity and hands it to the main constructor.
 * When there is a server-side tile, the four shared values are read live from it. Otherwise a
 * plain four-entry holder is used, which the synced values fill in. Button clicks flip a flag on
 * the tile and then push the change out, and shift-clicks move stacks between the eye slot and the
 * player's slots.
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
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public final class EntitySensorMenu extends AbstractContainerMenu {
    private final EntitySensorBlockEntity tile;
    private final ContainerData data;

    public EntitySensorMenu(int id, Inventory inventory, BlockPos pos) {
        // Whatever sits at pos in the player's level is used only if it is an
        // EntitySensorBlockEntity; anything else gives a null tile, and the main constructor then
        // falls back to placeholder data and a one-slot handler.
        this(id, inventory, inventory.f_35978_.m_9236_().m_7702_(pos) instanceof EntitySensorBlockEntity sensor ? sensor : null);
    }

    public EntitySensorMenu(int id, Inventory inventory, EntitySensorBlockEntity tile) {
        super(Content.ENTITY_SENSOR_MENU.get(), id);
        this.tile = tile;
        // When the level's f_46443_ flag is set or there is no tile, this is a four-entry
        // SimpleContainerData. Otherwise it is a live view: indices 0 to 2 report the three flags
        // as 1 or 0, and index 3 or any other index returns tile.count().
        data = tile == null || inventory.f_35978_.m_9236_().f_46443_ ? new SimpleContainerData(4) : new ContainerData() {
            @Override public int m_6413_(int index) {
                return switch (index) {
                    case 0 -> tile.adults ? 1 : 0;
                    case 1 -> tile.children ? 1 : 0;
                    case 2 -> tile.specificPlayer ? 1 : 0;
                    default -> tile.count();
                };
            }

            // Writes are ignored, so the flags change only through m_6366_.
            @Override public void m_8050_(int index, int value) {
            }

            @Override public int m_6499_() { return 4; }
        };
        m_38884_(data);
        // Slot 0 is the tile's eye inventory, or a fresh one-slot handler without a tile, so the
        // slot layout is the same either way.
        m_38897_(new SlotItemHandler(tile == null ? new ItemStackHandler(1) : tile.eyeInventory(), 0, 16, 30));
        // Slots 1 to 27 map inventory indices 9 to 35 on an 18-pixel grid; for example r=1, c=2
        // gives index 20 at (44, 102).
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++) m_38897_(new Slot(inventory, 9 + r * 9 + c, 8 + c * 18, 84 + r * 18));
        // Slots 28 to 36 map inventory indices 0 to 8 along y=142.
        for (int c = 0; c < 9; c++) m_38897_(new Slot(inventory, c, 8 + c * 18, 142));
    }

    public int value(int index) { return data.m_6413_(index); }

    @Override
    public boolean m_6875_(Player player) {
        // The tile must exist and still be the block entity at its own position in the player's
        // level, and the player must be within 64 of the block centre.
        return tile != null && !tile.m_58901_() && tile.m_58904_() == player.m_9236_()
                && player.m_36326_() && player.m_9236_().m_7702_(tile.m_58899_()) == tile
                && player.m_20238_(tile.m_58899_().m_252807_()) <= 64.0D;
    }

    @Override
    public boolean m_6366_(Player player, int button) {
        // Buttons outside 0 to 2 are rejected here, so the default branch below handles only
        // button 2.
        if (player.m_9236_().f_46443_ || !m_6875_(player) || button < 0 || button > 2) return false;
        switch (button) {
            case 0 -> tile.adults = !tile.adults;
            case 1 -> tile.children = !tile.children;
            default -> tile.specificPlayer = !tile.specificPlayer;
        }
        // The tile is refreshed before it is synced, and m_38946_ then sends the changed data to
        // the open menu.
        tile.refresh();
        tile.sync();
        m_38946_();
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (!m_6875_(player) || index < 0 || index >= f_38839_.size()) return ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_(), copy = stack.m_41777_();
        // A stack in the eye slot goes to slots 1 up to the end, filled from the last slot first.
        // A stack in any other slot tries only slot 0, and if nothing moves an empty stack is
        // returned.
        if (index == 0) {
            if (!m_38903_(stack, 1, f_38839_.size(), true)) return ItemStack.f_41583_;
        } else if (!m_38903_(stack, 0, 1, false)) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        slot.m_142406_(player, stack);
        // The copy holds the stack as it was before the move.
        return copy;
    }
}
