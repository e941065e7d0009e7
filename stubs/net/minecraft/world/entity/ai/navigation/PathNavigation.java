// Stand-in for Minecraft's PathNavigation: no pathfinding, it records where the mob was sent and how fast.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;

public class PathNavigation {
    public record Path(BlockPos target, int accuracy) {}

    protected final Mob mob;
    private Path path;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public Path m_7864_(BlockPos pos, int accuracy) { return new Path(pos, accuracy); } // createPath
    public boolean m_26536_(Path path, double speed) { this.path = path; this.speed = speed; return path != null; } // moveTo
    public void m_26573_() { path = null; } // stop
    public Path getPath() { return path; }
    public double getSpeed() { return speed; }
}
