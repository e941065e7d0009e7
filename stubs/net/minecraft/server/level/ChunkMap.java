// Stand-in for Minecraft's ChunkMap: which players see a chunk.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.world.level.ChunkPos;

public class ChunkMap {
    /**
     * Fixed here, while Minecraft uses the server's configured view distance.
     */
    private static final int VIEW_DISTANCE = 10;
    private final ServerLevel level;

    ChunkMap(ServerLevel level) { this.level = level; }

    public List<ServerPlayer> m_183262_(ChunkPos pos, boolean boundaryOnly) { // getPlayers
        return level.m_6907_().stream().filter(player -> {
            int dx = Math.abs(((int) Math.floor(player.m_20185_()) >> 4) - pos.x()), dz = Math.abs(((int) Math.floor(player.m_20189_()) >> 4) - pos.z());
            return boundaryOnly ? Math.max(dx, dz) == VIEW_DISTANCE : Math.max(dx, dz) <= VIEW_DISTANCE;
        }).toList();
    }
}
