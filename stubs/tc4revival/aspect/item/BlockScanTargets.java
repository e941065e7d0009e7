// Stand-in for tc4revival's BlockScanTargets: the block scan mapping in use (fluid blocks by legacy key).
package tc4revival.aspect.item;

import net.minecraft.world.level.block.state.BlockState;

public final class BlockScanTargets {
    private static final BlockScanMapping MAPPING = new BlockScanMapping()
            .put("minecraft:water", new BlockScanMapping.Target(null, "water"))
            .put("minecraft:lava", new BlockScanMapping.Target(null, "lava"));

    public static BlockScanMapping mapping() { return MAPPING; }

    public static BlockState properties(BlockState state) { return state; }

    private BlockScanTargets() {}
}
