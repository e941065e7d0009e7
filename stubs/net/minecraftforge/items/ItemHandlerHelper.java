// Stand-in for Forge's ItemHandlerHelper: the members velneno calls, no more.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    // Comparator signal 0..15 for how full the handler is.
    public static int calcRedstoneFromInventory(IItemHandler inventory) {
        if (inventory == null) return 0;
        boolean found = false;
        float fullness = 0;
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack stack = inventory.getStackInSlot(slot);
            if (stack.m_41619_()) continue;
            fullness += (float) stack.m_41613_() / Math.min(inventory.getSlotLimit(slot), stack.m_41741_());
            found = true;
        }
        return inventory.getSlots() == 0 ? 0 : (int) Math.floor(fullness / inventory.getSlots() * 14.0F) + (found ? 1 : 0);
    }

    private ItemHandlerHelper() {}
}
