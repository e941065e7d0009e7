// Stand-in for Minecraft's Slot: a menu's view of one container slot.
package net.minecraft.world.inventory;

import java.util.Optional;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container f_40218_; // container
    private final int f_40217_; // slot in the container
    public int f_40219_; // index in the menu, set by addSlot
    public final int f_40220_, f_40221_; // x, y

    public Slot(Container container, int slot, int x, int y) {
        f_40218_ = container;
        f_40217_ = slot;
        f_40220_ = x;
        f_40221_ = y;
    }

    public ItemStack m_7993_() { return f_40218_.m_8020_(f_40217_); } // getItem
    public boolean m_6657_() { return !m_7993_().m_41619_(); } // hasItem
    public void m_5852_(ItemStack stack) { f_40218_.m_6836_(f_40217_, stack); m_6654_(); } // set
    public void m_6654_() { f_40218_.m_6596_(); } // setChanged
    public int m_6641_() { return f_40218_.getMaxStackSize(); } // getMaxStackSize
    public int m_5866_(ItemStack stack) { return Math.min(m_6641_(), stack.m_41741_()); } // getMaxStackSize(stack)
    public boolean m_5857_(ItemStack stack) { return true; } // mayPlace
    public boolean m_8010_(Player player) { return true; } // mayPickup
    public boolean m_6659_() { return true; } // isActive
    public void m_142406_(Player player, ItemStack stack) { m_6654_(); } // onTake
    public int m_150661_() { return f_40217_; } // getContainerSlot
    public ItemStack m_6201_(int amount) { return f_40218_.m_7407_(f_40217_, amount); } // remove

    public Optional<ItemStack> tryRemove(int count, int limit, Player player) {
        if (!m_8010_(player)) return Optional.empty();
        if (!(m_8010_(player) && m_5857_(m_7993_())) && limit < m_7993_().m_41613_()) return Optional.empty();
        ItemStack taken = m_6201_(Math.min(count, limit));
        if (taken.m_41619_()) return Optional.empty();
        if (m_7993_().m_41619_()) m_5852_(ItemStack.f_41583_);
        return Optional.of(taken);
    }

    public ItemStack safeTake(int count, int limit, Player player) {
        Optional<ItemStack> taken = tryRemove(count, limit, player);
        taken.ifPresent(stack -> m_142406_(player, stack));
        return taken.orElse(ItemStack.f_41583_);
    }

    public ItemStack safeInsert(ItemStack stack, int count) {
        if (stack.m_41619_() || !m_5857_(stack)) return stack;
        ItemStack current = m_7993_();
        int moved = Math.min(Math.min(count, stack.m_41613_()), m_5866_(stack) - current.m_41613_());
        if (current.m_41619_()) m_5852_(stack.split(moved));
        else if (ItemStack.m_150942_(current, stack)) {
            stack.m_41774_(moved);
            current.grow(moved);
            m_5852_(current);
        }
        return stack;
    }
}
