// Stand-in for Minecraft's Goal: the members velneno overrides and calls; run by a GoalSelector.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    /**
     * Lacks Minecraft's JUMP and TARGET flags.
     */
    public enum Flag { MOVE, LOOK }

    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean m_8036_(); // canUse
    public boolean m_8045_() { return m_8036_(); } // canContinueToUse
    public boolean isInterruptable() { return true; }
    public void m_8056_() {} // start
    public void m_8041_() {} // stop
    public boolean m_183429_() { return false; } // requiresUpdateEveryTick
    public void m_8037_() {} // tick
    public void m_7021_(EnumSet<Flag> flags) { this.flags.clear(); this.flags.addAll(flags); } // setFlags
    public EnumSet<Flag> getFlags() { return flags; }
}
