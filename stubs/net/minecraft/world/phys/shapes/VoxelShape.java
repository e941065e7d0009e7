// Stand-in for Minecraft's VoxelShape: a union of boxes in block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean m_83281_() { return boxes.isEmpty(); } // isEmpty
    public List<AABB> boxes() { return boxes; }
    /**
     * Empty gives 0 here; Minecraft's max of an empty shape is negative infinity.
     */
    public double maxY() { return boxes.stream().mapToDouble(b -> b.f_82292_).max().orElse(0); }
}
