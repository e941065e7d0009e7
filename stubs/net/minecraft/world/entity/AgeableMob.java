// Stand-in for Minecraft's AgeableMob: a negative age is a baby.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }

    public void setAge(int age) { this.age = age; }
    @Override public boolean m_6162_() { return age < 0; } // isBaby
    /**
     * Age moves toward zero in baseTick here, while Minecraft does this in aiStep.
     */
    @Override public void m_6075_() { super.m_6075_(); if (age < 0) age++; else if (age > 0) age--; }
    @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128405_("Age", age); }
    @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); age = tag.m_128451_("Age"); }
}
