// Stand-in for tc4revival's jar label: marks a jar (or a reader channel) with an aspect.
package tc4revival.content;

import net.minecraft.world.item.Item;

public class JarLabelItem extends Item implements StoredAspectItem {
    public JarLabelItem() { super(new Properties()); }
}
