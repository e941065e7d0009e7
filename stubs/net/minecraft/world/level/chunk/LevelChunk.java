// Stand-in for Minecraft's LevelChunk: a view of a 16x16 column of the level, its biomes by 4x4x4 cell.
package net.minecraft.world.level.chunk;

import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.Climate;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;
    private boolean unsaved;

    public LevelChunk(Level level, ChunkPos pos) { this.level = level; this.pos = pos; }

    public ChunkPos m_7697_() { return pos; } // getPos
    public void m_8092_(boolean unsaved) { this.unsaved = unsaved; } // setUnsaved
    /**
     * Reads the biome from the level rather than from biome data held in the chunk's sections, as
     * Minecraft does.
     */
    public Holder<Biome> m_203495_(int x, int y, int z) { return level.noiseBiome(x, y, z); } // getNoiseBiome

    public void m_183442_(BiomeResolver resolver, Climate.Sampler sampler) { // fillBiomesFromNoise
        for (int x = pos.x() * 4; x < pos.x() * 4 + 4; x++)
            for (int z = pos.z() * 4; z < pos.z() * 4 + 4; z++)
                for (int y = level.m_141937_() >> 2; y < level.m_151558_() >> 2; y++)
                    level.setNoiseBiome(x, y, z, resolver.m_203407_(x, y, z, sampler));
    }
}
