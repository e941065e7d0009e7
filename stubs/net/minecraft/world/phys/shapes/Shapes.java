// Stand-in for Minecraft's Shapes: the members velneno calls, plus empty and box for the host.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());

    private Shapes() {}

    public static VoxelShape m_83040_() { return EMPTY; } // empty
    public static VoxelShape empty() { return EMPTY; }
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }
    public static VoxelShape m_83110_(VoxelShape a, VoxelShape b) { // or
        List<AABB> all = new ArrayList<>(a.boxes());
        all.addAll(b.boxes());
        return new VoxelShape(all);
    }
}
