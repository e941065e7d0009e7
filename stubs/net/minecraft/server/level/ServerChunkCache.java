// Stand-in for Minecraft's ServerChunkCache: chunks as views of the level, its chunk map and random state.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
    public final ChunkMap f_8325_; // chunkMap
    private final ServerLevel level;
    private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();
    private final RandomState randomState = new RandomState();

    ServerChunkCache(ServerLevel level) { this.level = level; this.f_8325_ = new ChunkMap(level); }

    public LevelChunk m_7131_(int x, int z) { return chunks.computeIfAbsent(new ChunkPos(x, z), pos -> new LevelChunk(level, pos)); } // getChunkNow
    public RandomState m_214994_() { return randomState; } // randomState
}
