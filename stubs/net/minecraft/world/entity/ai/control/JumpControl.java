// Stand-in for Minecraft's JumpControl: records that the mob was told to jump.
package net.minecraft.world.entity.ai.control;

public class JumpControl {
    private boolean jump;

    public void m_24901_() { jump = true; } // jump
    public boolean consume() { boolean was = jump; jump = false; return was; }
}
