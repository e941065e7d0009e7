// Stand-in for tc4revival's filled phial: essentia of one aspect.
package tc4revival.content;

import net.minecraft.world.item.Item;

public class EssentiaPhialItem extends Item implements StoredAspectItem {
    public EssentiaPhialItem() { super(new Properties()); }
}
