// Stand-in for Forge's RangedWrapper: a window of slots [min, max) of another handler.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;

public class RangedWrapper implements IItemHandlerModifiable {
    private final IItemHandlerModifiable compose;
    private final int min, max;

    /**
     * Any range is accepted here, unlike Forge, which rejects a maxSlotExclusive that is not above
     * minSlot.
     */
    public RangedWrapper(IItemHandlerModifiable compose, int minSlot, int maxSlotExclusive) {
        this.compose = compose;
        this.min = minSlot;
        this.max = maxSlotExclusive;
    }

    /**
     * A negative slot also counts as out of range here; Forge checks only the upper bound.
     */
    private boolean in(int slot) { return slot >= 0 && slot < max - min; }

    @Override public int getSlots() { return max - min; }

    @Override public ItemStack getStackInSlot(int slot) { return in(slot) ? compose.getStackInSlot(min + slot) : ItemStack.f_41583_; }

    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) { return in(slot) ? compose.insertItem(min + slot, stack, simulate) : stack; }

    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) { return in(slot) ? compose.extractItem(min + slot, amount, simulate) : ItemStack.f_41583_; }

    @Override public void setStackInSlot(int slot, ItemStack stack) { if (in(slot)) compose.setStackInSlot(min + slot, stack); }

    @Override public int getSlotLimit(int slot) { return in(slot) ? compose.getSlotLimit(min + slot) : 0; }

    @Override public boolean isItemValid(int slot, ItemStack stack) { return in(slot) && compose.isItemValid(min + slot, stack); }
}
