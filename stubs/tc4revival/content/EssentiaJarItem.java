// Stand-in for tc4revival's essentia jar item: the jar block as an item, with the essentia it holds.
package tc4revival.content;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;

public class EssentiaJarItem extends BlockItem implements StoredAspectItem {
    public EssentiaJarItem(Block block) { super(block, new Properties()); }
}
