// Stand-in for Minecraft's SimpleContainer: a list of stacks with change listeners.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;
    private final List<ContainerListener> listeners = new ArrayList<>();

    public SimpleContainer(int size) {
        items = new ItemStack[size];
        java.util.Arrays.fill(items, ItemStack.f_41583_);
    }

    public void m_19164_(ContainerListener listener) { listeners.add(listener); } // addListener

    @Override public int m_6643_() { return items.length; }
    @Override public boolean m_7983_() {
        for (ItemStack stack : items) if (!stack.m_41619_()) return false;
        return true;
    }
    @Override public ItemStack m_8020_(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_; }
    @Override public ItemStack m_7407_(int slot, int amount) {
        ItemStack taken = slot >= 0 && slot < items.length && amount > 0 ? items[slot].split(amount) : ItemStack.f_41583_;
        if (!taken.m_41619_()) m_6596_();
        return taken;
    }
    @Override public ItemStack m_8016_(int slot) {
        ItemStack stack = items[slot];
        items[slot] = ItemStack.f_41583_;
        return stack;
    }
    @Override public void m_6836_(int slot, ItemStack stack) {
        items[slot] = stack;
        if (!stack.m_41619_() && stack.m_41613_() > getMaxStackSize()) stack.m_41764_(getMaxStackSize());
        m_6596_();
    }
    /**
     * Listeners are called over a copy of the list, so one may add a listener during the call;
     * Minecraft's SimpleContainer loops over its list directly.
     */
    @Override public void m_6596_() { for (ContainerListener listener : List.copyOf(listeners)) listener.containerChanged(this); }
    @Override public boolean m_6542_(Player player) { return true; }
    @Override public void m_6211_() {
        java.util.Arrays.fill(items, ItemStack.f_41583_);
        m_6596_();
    }
}
