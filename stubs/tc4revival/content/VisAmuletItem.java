// Stand-in for tc4revival's amulet of vis storage: holds vis like a wand.
package tc4revival.content;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class VisAmuletItem extends Item {
    private final int capacity; // centivis per aspect

    public VisAmuletItem(int capacity) { super(new Properties().m_41487_(1)); this.capacity = capacity; }

    public int capacity(ItemStack stack) { return capacity; }
}
