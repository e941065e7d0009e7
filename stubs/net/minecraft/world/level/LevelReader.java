// Stand-in for Minecraft's LevelReader: the members velneno calls, no more.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

public interface LevelReader extends BlockGetter {
    boolean m_7232_(int chunkX, int chunkZ); // hasChunk
    default boolean m_46805_(BlockPos pos) { return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); } // hasChunkAt
    default boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); } // isEmptyBlock
    Holder<Biome> m_204166_(BlockPos pos); // getBiome
}
