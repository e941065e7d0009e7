/*
 * Lays out the boiler's container: slot 0 is the boiler's fuel slot, slots 1 to 27 the player's
 * main inventory and slots 28 to 36 the hotbar. The boiler is looked up at pos in the player's
 * level. If none is there, a detached one-slot handler is used instead and the menu reports itself
 * invalid.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public final class BoilerMenu extends AbstractContainerMenu {
    public final BoilerBlockEntity tile;

    public BoilerMenu(int id, Inventory inv, BlockPos pos) {
        super(Content.BOILER_MENU.get(), id);
        tile = inv.f_35978_.m_9236_().m_7702_(pos) instanceof BoilerBlockEntity found ? found : null;
        // The fuel slot sits at 81,53. Player rows use 18-pixel cells: main inventory index 9 +
        // row*9 + col from y 93, and hotbar index col at y 151.
        m_38897_(new SlotItemHandler(tile == null ? new ItemStackHandler(1) : tile.fuelInventory(), 0, 81, 53));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) m_38897_(new Slot(inv, 9 + row * 9 + col, 8 + col * 18, 93 + row * 18));
        }
        for (int col = 0; col < 9; col++) m_38897_(new Slot(inv, col, 8 + col * 18, 151));
    }

    @Override
    public boolean m_6875_(Player player) {
        // Stays valid only while the same boiler entity is still at its position in the player's
        // level, and while the player passes the m_36326_ check and has an m_20238_ value of at
        // most 64.
        return tile != null && !tile.m_58901_() && player.m_36326_()
                && player.m_9236_() == tile.m_58904_()
                && player.m_9236_().m_7702_(tile.m_58899_()) == tile
                && player.m_20238_(tile.m_58899_().m_252807_()) <= 64;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (!m_6875_(player) || index < 0 || index >= f_38839_.size()) return ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        // Fuel slot moves to the player inventory; anything else goes into the fuel slot
        if (!m_38903_(stack, index == 0 ? 1 : 0, index == 0 ? f_38839_.size() : 1, index == 0)) {
            // Returning empty when nothing moved ends the shift-click loop.
            return ItemStack.f_41583_;
        }
        // An emptied source slot is cleared; otherwise it is marked changed.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        slot.m_142406_(player, stack);
        return copy;
    }
}
