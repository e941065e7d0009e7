// Stand-in for tc4revival's focus pouch: 18 slots of foci kept in the pouch's tag.
package tc4revival.content;

import net.minecraft.core.NonNullList;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class FocusPouchItem extends Item {
    public FocusPouchItem() { super(new Properties().m_41487_(1)); }

    public static NonNullList<ItemStack> contents(ItemStack pouch) {
        NonNullList<ItemStack> items = NonNullList.m_122780_(18, ItemStack.f_41583_);
        if (pouch.m_41782_()) ContainerHelper.m_18980_(pouch.m_41783_(), items);
        return items;
    }

    public static void save(ItemStack pouch, NonNullList<ItemStack> items) { ContainerHelper.m_18973_(pouch.m_41784_(), items); }
}
