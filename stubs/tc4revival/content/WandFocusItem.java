// Stand-in for tc4revival's WandFocusItem: the focus attached to a wand, kept in the wand's tag.
package tc4revival.content;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class WandFocusItem extends Item {
    public WandFocusItem() { super(new Properties().m_41487_(1)); }

    public static ItemStack attached(ItemStack wand) {
        return wand.m_41782_() && wand.m_41783_().m_128441_("focus") ? ItemStack.m_41712_(wand.m_41783_().m_128469_("focus")) : ItemStack.f_41583_;
    }

    public static void attach(ItemStack wand, ItemStack focus) {
        if (focus.m_41619_()) wand.m_41784_().m_128473_("focus");
        else wand.m_41784_().m_128365_("focus", focus.m_41739_(new CompoundTag()));
    }
}
