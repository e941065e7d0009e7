// Stand-in for Minecraft's MultiBufferSource: hands out vertex consumers; BufferSource counts the vertices per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type); // getBuffer

    class BufferSource implements MultiBufferSource {
        /** Host: finished vertices per render type, and how many batches were ended. */
        public final Map<RenderType, Integer> vertices = new LinkedHashMap<>();
        public int batches;

        @Override
        public VertexConsumer m_6299_(RenderType type) { return () -> vertices.merge(type, 1, Integer::sum); }

        public void m_109912_(RenderType type) { batches++; } // endBatch

        /** Host: all vertices finished so far. */
        public int total() { return vertices.values().stream().mapToInt(Integer::intValue).sum(); }
    }
}
