// Stand-in for Minecraft's ClientboundChunksBiomesPacket: resent biomes of chunks, the members velneno calls, no more.
package net.minecraft.network.protocol.game;

import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.chunk.LevelChunk;

public record ClientboundChunksBiomesPacket(List<LevelChunk> chunks) implements Packet<ClientGamePacketListener> {
    public static ClientboundChunksBiomesPacket m_274415_(List<LevelChunk> chunks) { return new ClientboundChunksBiomesPacket(List.copyOf(chunks)); } // forChunks
}
