// Stand-in for Minecraft's PoseStack: a real matrix stack on joml, the members velneno calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.add(new Pose(new Matrix4f(), new Matrix3f())); }

    public void m_85836_() { // pushPose
        Pose top = poses.getLast();
        poses.addLast(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    public void m_85849_() { poses.removeLast(); } // popPose

    public Pose m_85850_() { return poses.getLast(); } // last

    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); } // translate

    public void m_252880_(float x, float y, float z) { poses.getLast().pose.translate(x, y, z); } // translate

    public void m_85841_(float x, float y, float z) { // scale
        Pose top = poses.getLast();
        top.pose.scale(x, y, z);
        // A non-uniform scale puts bare 1/x, 1/y, 1/z into the normal matrix; Minecraft also
        // normalizes these by their cube root.
        if (x == y && y == z) { if (x < 0) top.normal.scale(-1); }
        else top.normal.scale(1 / x, 1 / y, 1 / z);
    }

    public void m_252781_(Quaternionf rotation) { // mulPose
        Pose top = poses.getLast();
        top.pose.rotate(rotation);
        top.normal.rotate(rotation);
    }

    /** Host: how many poses are pushed above the base one. */
    public int depth() { return poses.size() - 1; }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }

        public Matrix4f m_252922_() { return pose; } // pose

        public Matrix3f m_252943_() { return normal; } // normal
    }
}
