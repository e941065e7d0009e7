// Stand-in for Minecraft's ModelPart: boxes and child parts, each box sent to the consumer as six quads.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class ModelPart {
    private final List<float[]> boxes; // x, y, z, width, height, depth in sixteenths
    private final Map<String, ModelPart> children;
    public float x, y, z, f_104203_, yRot, zRot; // f_104203_: xRot

    public ModelPart(List<float[]> boxes, Map<String, ModelPart> children, PartPose pose) {
        this.boxes = boxes;
        this.children = children;
        x = pose.x(); y = pose.y(); z = pose.z();
        f_104203_ = pose.xRot(); yRot = pose.yRot(); zRot = pose.zRot();
    }

    public ModelPart m_171324_(String name) { // getChild
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public void m_104301_(PoseStack pose, VertexConsumer out, int light, int overlay) { m_104306_(pose, out, light, overlay, 1, 1, 1, 1); } // render

    /**
     * No visibility flag is checked here, unlike the game's ModelPart, which skips hidden parts.
     */
    public void m_104306_(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a) { // render
        pose.m_85836_();
        pose.m_252880_(x / 16, y / 16, z / 16);
        if (f_104203_ != 0 || yRot != 0 || zRot != 0) pose.m_252781_(new Quaternionf().rotationZYX(zRot, yRot, f_104203_));
        Matrix4f matrix = pose.m_85850_().m_252922_();
        Matrix3f normal = pose.m_85850_().m_252943_();
        for (float[] box : boxes) for (int face = 0; face < 6; face++) {
            int axis = face / 2, u = (axis + 1) % 3, v = (axis + 2) % 3;
            float[] n = new float[3];
            n[axis] = face % 2 == 0 ? -1 : 1;
            for (int corner = 0; corner < 4; corner++) {
                float[] p = new float[3];
                p[axis] = box[axis] + (face % 2) * box[axis + 3];
                p[u] = box[u] + (corner == 1 || corner == 2 ? box[u + 3] : 0);
                p[v] = box[v] + (corner >= 2 ? box[v + 3] : 0);
                // Every vertex gets texture coordinate 0,0 here, while the game's cube faces carry
                // their own texture coordinates.
                out.m_252986_(matrix, p[0] / 16, p[1] / 16, p[2] / 16).m_85950_(r, g, b, a).m_7421_(0, 0)
                    .m_86008_(overlay).m_85969_(light).m_252939_(normal, n[0], n[1], n[2]).m_5752_();
            }
        }
        for (ModelPart child : children.values()) child.m_104306_(pose, out, light, overlay, r, g, b, a);
        pose.m_85849_();
    }
}
