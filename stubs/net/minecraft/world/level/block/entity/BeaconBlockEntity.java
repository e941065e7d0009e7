// Stand-in for Minecraft's BeaconBlockEntity: the pyramid levels, counted every 80 ticks, through the woven mixins.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import org.spongepowered.asm.mixin.transformer.MixinWeaver;

public class BeaconBlockEntity extends BlockEntity {
    public int levels;

    public BeaconBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.BEACON, pos, state); }

    public static void tick(Level level, BlockPos pos, BlockState state, BeaconBlockEntity beacon) {
        // Recounts levels every 80 ticks even without a clear path to the sky, and, unlike the
        // game, draws no beam and gives no effects.
        if (level.m_46467_() % 80 == 0) beacon.levels = m_155092_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    public static int m_155092_(Level level, int x, int y, int z) { // updateBase
        int levels = 0;
        for (int step = 1; step <= 4; levels = step++) {
            int layer = y - step;
            if (layer < level.m_141937_()) break;
            boolean full = true;
            for (int bx = x - step; bx <= x + step && full; bx++)
                for (int bz = z - step; bz <= z + step && full; bz++)
                    full = level.m_8055_(new BlockPos(bx, layer, bz)).m_204336_(BlockTags.f_13079_);
            if (!full) break;
        }
        return MixinWeaver.onReturn(BeaconBlockEntity.class, "m_155092_", null, new Object[] {level, x, y, z}, levels);
    }
}
