// Stand-in for Minecraft's ZombifiedPiglin: keeps its anger time.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ZombifiedPiglin extends Monster {
    private int angerTime;

    public ZombifiedPiglin(EntityType<? extends ZombifiedPiglin> type, Level level) { super(type, level); }

    /**
     * Gives 400 to 799 ticks; the game draws 400 to 780.
     */
    public void m_6825_() { angerTime = 400 + f_19796_.m_188503_(400); } // startPersistentAngerTimer
    @Override public void m_6075_() { super.m_6075_(); if (angerTime > 0) angerTime--; }
}
