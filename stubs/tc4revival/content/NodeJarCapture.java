// Stand-in for tc4revival's NodeJarCapture: reads an aura node and turns a finished jar structure into a node jar.
package tc4revival.content;

import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class NodeJarCapture {
    public static NodeJarData payload(Level level, BlockPos pos) {
        return level.m_46805_(pos) && level.m_7702_(pos) instanceof AuraNodeBlockEntity node ? node.node().copy() : null;
    }

    // The 3x4x3 structure from bottom - 1 to bottom + 2; the node sits at bottom + (1, 0, 1).
    public static boolean convertValidated(Level level, BlockPos bottom, NodeJarData payload, BooleanSupplier pay,
            BiConsumer<BlockPos, BlockState> set, BooleanSupplier recheck) {
        if (payload == null || !recheck.getAsBoolean() || !pay.getAsBoolean()) return false;
        BlockPos node = bottom.m_7918_(1, 0, 1);
        for (int y = -1; y <= 2; y++)
            for (int x = 0; x < 3; x++)
                for (int z = 0; z < 3; z++) {
                    BlockPos pos = bottom.m_7918_(x, y, z);
                    if (!pos.equals(node)) set.accept(pos, Blocks.f_50016_.m_49966_());
                }
        set.accept(node, TCArcane.NODE_JAR.get().m_49966_());
        if (level.m_7702_(node) instanceof NodeJarBlockEntity jar) jar.node(payload);
        return true;
    }

    private NodeJarCapture() {}
}
