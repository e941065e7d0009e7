// Stand-in for tc4revival's EssentiaSources: draws essentia for a device from the nearest source that has it.
package tc4revival.content;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;

import tc4revival.aspect.Aspect;

public final class EssentiaSources {
    // One essentia from the nearest source within range that holds it; the source's position when drawn.
    public static Optional<BlockPos> drain(BlockEntity self, Aspect aspect, Direction side, int range, boolean ignoreMirrors) {
        var level = self.m_58904_();
        BlockPos centre = self.m_58899_();
        if (level == null || level.f_46443_ || aspect == null) return Optional.empty();
        List<BlockPos> found = new ArrayList<>();
        for (int x = -range; x <= range; x++)
            for (int y = -range; y <= range; y++)
                for (int z = -range; z <= range; z++) {
                    BlockPos pos = centre.m_7918_(x, y, z);
                    if ((x | y | z) != 0 && level.m_46805_(pos) && level.m_7702_(pos) instanceof EssentiaSource
                            && !(ignoreMirrors && level.m_7702_(pos) instanceof EssentiaMirrorBlockEntity)) found.add(pos);
                }
        found.sort(Comparator.comparingDouble(pos -> pos.m_123331_(centre)));
        for (BlockPos pos : found)
            if (((EssentiaSource) level.m_7702_(pos)).takeFromContainer(aspect, 1)) return Optional.of(pos);
        return Optional.empty();
    }

    private EssentiaSources() {}
}
