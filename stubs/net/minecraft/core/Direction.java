// Stand-in for Minecraft's Direction: the six block faces, the members velneno calls, no more.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import org.joml.Quaternionf;

public enum Direction {
    DOWN(0, 1, -1, "down", AxisDirection.NEGATIVE, Axis.Y, 0, -1, 0),
    UP(1, 0, -1, "up", AxisDirection.POSITIVE, Axis.Y, 0, 1, 0),
    NORTH(2, 3, 2, "north", AxisDirection.NEGATIVE, Axis.Z, 0, 0, -1),
    SOUTH(3, 2, 0, "south", AxisDirection.POSITIVE, Axis.Z, 0, 0, 1),
    WEST(4, 5, 1, "west", AxisDirection.NEGATIVE, Axis.X, -1, 0, 0),
    EAST(5, 4, 3, "east", AxisDirection.POSITIVE, Axis.X, 1, 0, 0);

    private final int data3d, opposite, data2d;
    private final String name;
    private final AxisDirection axisDirection;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int data3d, int opposite, int data2d, String name, AxisDirection ad, Axis axis, int x, int y, int z) {
        this.data3d = data3d; this.opposite = opposite; this.data2d = data2d; this.name = name;
        this.axisDirection = ad; this.axis = axis; this.normal = new Vec3i(x, y, z);
    }

    public static Direction m_122376_(int data) { return values()[Math.abs(data % 6)]; } // from3DDataValue

    public static Direction m_122378_(int x, int y, int z) { // fromDelta
        for (Direction d : values()) if (d.m_122429_() == x && d.m_122430_() == y && d.m_122431_() == z) return d;
        return null;
    }

    public static Direction m_122372_(float x, float y, float z) { // getNearest
        Direction best = NORTH;
        float max = Float.MIN_VALUE;
        for (Direction d : values()) {
            float dot = x * d.m_122429_() + y * d.m_122430_() + z * d.m_122431_();
            if (dot > max) { max = dot; best = d; }
        }
        return best;
    }

    public int m_122411_() { return data3d; }                // get3DDataValue
    public AxisDirection m_122421_() { return axisDirection; } // getAxisDirection
    public Direction m_122424_() { return values()[opposite]; } // getOpposite
    public int m_122429_() { return normal.m_123341_(); }    // getStepX
    public int m_122430_() { return normal.m_123342_(); }    // getStepY
    public int m_122431_() { return normal.m_123343_(); }    // getStepZ
    public String m_122433_() { return name; }               // getName
    public Axis m_122434_() { return axis; }                 // getAxis
    public float m_122435_() { return (data2d & 3) * 90; }   // toYRot
    public Vec3i m_122436_() { return normal; }              // getNormal
    @Override public String toString() { return name; }

    public Quaternionf m_253075_() { // getRotation
        float h = (float) Math.PI / 2, p = (float) Math.PI;
        return switch (this) {
            case DOWN -> new Quaternionf().rotationX(p);
            case UP -> new Quaternionf();
            case NORTH -> new Quaternionf().rotationXYZ(h, 0, p);
            case SOUTH -> new Quaternionf().rotationX(h);
            case WEST -> new Quaternionf().rotationXYZ(h, 0, h);
            case EAST -> new Quaternionf().rotationXYZ(h, 0, -h);
        };
    }

    public enum Axis {
        X, Y, Z;

        public boolean m_122478_() { return this == Y; } // isVertical
        public boolean m_122479_() { return this != Y; } // isHorizontal
    }

    public enum AxisDirection { POSITIVE, NEGATIVE }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST);

        private final List<Direction> faces;

        Plane(Direction... faces) { this.faces = List.of(faces); }

        @Override public Iterator<Direction> iterator() { return faces.iterator(); }
    }
}
