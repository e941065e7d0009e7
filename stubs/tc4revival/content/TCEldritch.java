// Stand-in for tc4revival's TCEldritch: the eldritch blocks.
package tc4revival.content;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class TCEldritch {
    public static final Supplier<Block> OBSIDIAN_TILE = TCArcane.block("obsidian_tile", new Block(BlockBehaviour.Properties.m_284310_()), null);

    private TCEldritch() {}
}
