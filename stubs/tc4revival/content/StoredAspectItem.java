// Stand-in for tc4revival's StoredAspectItem: an item that carries aspects in its tag (jars, labels, phials).
package tc4revival.content;

import net.minecraft.world.item.ItemStack;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.AspectNbt;
import tc4revival.aspect.TCAspects;

public interface StoredAspectItem {
    default AspectAmounts storedAspects(ItemStack stack) {
        return stack.m_41782_() ? AspectNbt.read(stack.m_41783_(), TCAspects.catalog()).amounts() : new AspectAmounts();
    }

    default void setStoredAspects(ItemStack stack, AspectAmounts aspects) { AspectNbt.write(stack.m_41784_(), aspects); }
}
