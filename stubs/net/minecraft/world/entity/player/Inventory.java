// Stand-in for Minecraft's player Inventory: 36 slots (0-8 the hotbar), then armour 36-39 and the offhand 40.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_); // items
    public final NonNullList<ItemStack> armor = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> offhand = NonNullList.m_122780_(1, ItemStack.f_41583_);
    public int f_35977_; // selected
    public final Player f_35978_; // player

    public Inventory(Player player) { f_35978_ = player; }

    /**
     * Any slot from 40 up maps to the offhand, where Minecraft returns an empty stack for slot 41
     * and beyond and ignores sets there.
     */
    private List<ItemStack> list(int slot) { return slot < 36 ? f_35974_ : slot < 40 ? armor : offhand; }
    private int index(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : 0; }

    public ItemStack getSelected() { return f_35974_.get(f_35977_); }
    @Override public int m_6643_() { return 41; } // getContainerSize
    @Override public ItemStack m_8020_(int slot) { return list(slot).get(index(slot)); } // getItem
    @Override public void m_6836_(int slot, ItemStack stack) { list(slot).set(index(slot), stack); } // setItem
    @Override public ItemStack m_7407_(int slot, int amount) { // removeItem
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.m_255036_(Math.min(amount, stack.m_41613_()));
        stack.m_41774_(taken.m_41613_());
        if (stack.m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        return taken;
    }
    @Override public ItemStack m_8016_(int slot) { // removeItemNoUpdate
        ItemStack stack = m_8020_(slot);
        m_6836_(slot, ItemStack.f_41583_);
        return stack;
    }
    @Override public boolean m_7983_() { // isEmpty
        for (int i = 0; i < m_6643_(); i++) if (!m_8020_(i).m_41619_()) return false;
        return true;
    }
    /**
     * Does nothing here, where Minecraft's inventory counts each change.
     */
    @Override public void m_6596_() {} // setChanged
    /**
     * Only the owning player passes and no distance is checked, unlike Minecraft, which accepts
     * any player within 8 blocks of an owner that is not removed.
     */
    @Override public boolean m_6542_(Player player) { return player == f_35978_ && player.m_6084_(); } // stillValid
    @Override public void m_6211_() { for (int i = 0; i < m_6643_(); i++) m_6836_(i, ItemStack.f_41583_); } // clearContent

    // Fills matching stacks (selected slot and offhand first), then free main slots; shrinks the stack by what fit.
    public boolean m_36054_(ItemStack stack) { // add
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        int[] order = new int[37];
        order[0] = f_35977_;
        order[1] = 40;
        for (int i = 0, n = 2; i < 36; i++) if (i != f_35977_) order[n++] = i;
        for (int slot : order) {
            ItemStack held = m_8020_(slot);
            if (!held.m_41619_() && ItemStack.m_150942_(held, stack)) {
                int moved = Math.min(stack.m_41613_(), held.m_41741_() - held.m_41613_());
                if (moved > 0) { held.m_41764_(held.m_41613_() + moved); stack.m_41774_(moved); }
            }
            if (stack.m_41619_()) return true;
        }
        for (int slot = 0; slot < 36 && !stack.m_41619_(); slot++) {
            if (!f_35974_.get(slot).m_41619_()) continue;
            int moved = Math.min(stack.m_41613_(), stack.m_41741_());
            f_35974_.set(slot, stack.m_255036_(moved));
            stack.m_41774_(moved);
        }
        if (stack.m_41613_() == before && f_35978_.m_150110_().f_35937_) { stack.m_41764_(0); return true; }
        return stack.m_41613_() < before;
    }

    public void m_150079_(ItemStack stack) { // placeItemBackInInventory
        m_36054_(stack);
        if (!stack.m_41619_()) f_35978_.m_36176_(stack, false);
    }
}
