// Stand-in for tc4revival's HoverFuel: the potentia jar fitted into a hover harness, kept in the harness's tag.
package tc4revival.content;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class HoverFuel {
    public static ItemStack jar(ItemStack harness) {
        return harness.m_41782_() && harness.m_41783_().m_128441_("jar") ? ItemStack.m_41712_(harness.m_41783_().m_128469_("jar")) : ItemStack.f_41583_;
    }

    public static void setJar(ItemStack harness, ItemStack jar) { harness.m_41784_().m_128365_("jar", jar.m_41739_(new CompoundTag())); }

    private HoverFuel() {}
}
