/*
 * Wraps another IItemHandler so callers see only its first slots. The visible count is the smaller
 * of the configured count and the wrapped handler's count, recomputed on each call. Each slot
 * operation checks its index and then forwards unchanged.
 */
package velneno.content;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

/** Exposes only the leading configured slots of an inventory. */
public final class InventoryPrefix implements IItemHandler {
    private final IItemHandler inventory;
    private final int slots;
    public InventoryPrefix(IItemHandler inventory, int slots) {
        this.inventory = inventory;
        // A negative count becomes 0, which hides all slots.
        this.slots = Math.max(0, slots);
    }
    @Override public int getSlots() { return Math.min(slots, inventory.getSlots()); }
    /**
     * Out-of-range indexes throw instead of reaching the wrapped handler; with 4 slots over a
     * 9-slot handler, index 4 throws.
     */
    private void check(int slot) { if (slot < 0 || slot >= getSlots()) throw new IndexOutOfBoundsException(slot); }
    @Override public ItemStack getStackInSlot(int slot) { check(slot); return inventory.getStackInSlot(slot); }
    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) { check(slot); return inventory.insertItem(slot, stack, simulate); }
    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) { check(slot); return inventory.extractItem(slot, amount, simulate); }
    @Override public int getSlotLimit(int slot) { check(slot); return inventory.getSlotLimit(slot); }
    @Override public boolean isItemValid(int slot, ItemStack stack) { check(slot); return inventory.isItemValid(slot, stack); }
}
