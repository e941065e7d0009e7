// Stand-in for tc4revival's hungry chest block.
package tc4revival.content;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class HungryChestBlock extends Block {
    public HungryChestBlock() { super(BlockBehaviour.Properties.m_284310_()); }
}
