// Stand-in for Forge's InvWrapper: a vanilla Container seen as an item handler.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;

public class InvWrapper implements IItemHandlerModifiable {
    final Container inv;

    public InvWrapper(Container inv) { this.inv = inv; }

    int slot(int index) { return index; }

    /**
     * Every stack is accepted here; Forge's InvWrapper asks the container's canPlaceItem.
     */
    boolean canInsert(int slot, ItemStack stack) { return true; }

    boolean canExtract(int slot, ItemStack stack) { return true; }

    @Override public int getSlots() { return inv.m_6643_(); }

    @Override public ItemStack getStackInSlot(int index) { return inv.m_8020_(slot(index)); }

    @Override public void setStackInSlot(int index, ItemStack stack) { inv.m_6836_(slot(index), stack); }

    @Override public int getSlotLimit(int index) { return inv.getMaxStackSize(); }

    @Override public boolean isItemValid(int index, ItemStack stack) { return canInsert(slot(index), stack); }

    @Override
    public ItemStack insertItem(int index, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        int slot = slot(index);
        ItemStack in = inv.m_8020_(slot);
        if (!in.m_41619_() && !ItemStack.m_150942_(in, stack) || !canInsert(slot, stack)) return stack;
        int moved = Math.min(stack.m_41613_(), Math.min(stack.m_41741_(), getSlotLimit(index)) - in.m_41613_());
        if (moved <= 0) return stack;
        if (!simulate) {
            inv.m_6836_(slot, stack.m_255036_(in.m_41613_() + moved));
            inv.m_6596_();
        }
        return moved == stack.m_41613_() ? ItemStack.f_41583_ : stack.m_255036_(stack.m_41613_() - moved);
    }

    @Override
    public ItemStack extractItem(int index, int amount, boolean simulate) {
        int slot = slot(index);
        ItemStack in = inv.m_8020_(slot);
        if (amount == 0 || in.m_41619_() || !canExtract(slot, in)) return ItemStack.f_41583_;
        if (simulate) return in.m_255036_(Math.min(in.m_41613_(), amount));
        ItemStack taken = inv.m_7407_(slot, Math.min(in.m_41613_(), amount));
        inv.m_6596_();
        return taken;
    }
}
