// Stand-in for Minecraft's CubeListBuilder: collects the boxes of a part.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {
    final List<float[]> boxes = new ArrayList<>();

    public static CubeListBuilder m_171558_() { return new CubeListBuilder(); } // create

    public CubeListBuilder m_171514_(int u, int v) { return this; } // texOffs

    public CubeListBuilder m_171480_() { return this; } // mirror

    public CubeListBuilder m_171481_(float x, float y, float z, float width, float height, float depth) { // addBox
        boxes.add(new float[]{x, y, z, width, height, depth});
        return this;
    }
}
