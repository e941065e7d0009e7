// Stand-in for Minecraft's FlyingMob: moves without gravity.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Flies with a fixed 0.91 drag, ignoring water, lava and ground friction, unlike the game.
 */
public abstract class FlyingMob extends Mob {
    protected FlyingMob(EntityType<? extends FlyingMob> type, Level level) { super(type, level); }

    @Override public void m_7023_(Vec3 input) { // travel
        m_20256_(m_20184_().m_82549_(relative(input)));
        m_6478_(MoverType.SELF, m_20184_());
        m_20256_(m_20184_().m_82490_(0.91));
    }
}
