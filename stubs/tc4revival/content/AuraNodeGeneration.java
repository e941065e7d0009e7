// Stand-in for tc4revival's AuraNodeGeneration: places an aura node during world generation.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;

import tc4revival.aspect.AspectAmounts;

public final class AuraNodeGeneration {
    public record Result(AspectAmounts aspects, AuraNodeType type, AuraNodeModifier modifier) {}

    public static void place(WorldGenLevel level, BlockPos pos, Result result) {
        level.m_7731_(pos, TCArcane.AURA_NODE.get().m_49966_(), 2);
        if (level.m_7702_(pos) instanceof AuraNodeBlockEntity node)
            node.node(new NodeJarData(result.aspects().copy(), result.aspects().copy(), result.type(), result.modifier()));
    }

    private AuraNodeGeneration() {}
}
