// Stand-in for Forge's SlotItemHandler: a menu slot over one slot of an item handler.
package net.minecraftforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private final IItemHandler itemHandler;
    private final int index;

    public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
        super(new SimpleContainer(0), index, x, y);
        this.itemHandler = itemHandler;
        this.index = index;
    }

    @Override public boolean m_5857_(ItemStack stack) { return !stack.m_41619_() && itemHandler.isItemValid(index, stack); }

    @Override public ItemStack m_7993_() { return itemHandler.getStackInSlot(index); }

    @Override public void m_5852_(ItemStack stack) { ((IItemHandlerModifiable) itemHandler).setStackInSlot(index, stack); }

    @Override public void m_6654_() {}

    @Override public int m_6641_() { return itemHandler.getSlotLimit(index); }

    // As much of this item as the handler would take into an empty slot.
    @Override
    public int m_5866_(ItemStack stack) {
        ItemStack max = stack.m_255036_(stack.m_41741_());
        if (!(itemHandler instanceof IItemHandlerModifiable modifiable)) return max.m_41613_() - itemHandler.insertItem(index, max, true).m_41613_();
        ItemStack current = itemHandler.getStackInSlot(index);
        modifiable.setStackInSlot(index, ItemStack.f_41583_);
        ItemStack left = itemHandler.insertItem(index, max, true);
        modifiable.setStackInSlot(index, current);
        return max.m_41613_() - left.m_41613_();
    }

    @Override public boolean m_8010_(Player player) { return !itemHandler.extractItem(index, 1, true).m_41619_(); }

    @Override public ItemStack m_6201_(int amount) { return itemHandler.extractItem(index, amount, false); }
}
