// Stand-in for Minecraft's EnderMan: its teleport asks Forge's ender teleport event first.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.ForgeEventFactory;

public class EnderMan extends Monster {
    public EnderMan(EntityType<? extends EnderMan> type, Level level) { super(type, level); }

    public boolean teleport(double x, double y, double z) {
        var event = ForgeEventFactory.onEnderTeleport(this, x, y, z);
        if (event.isCanceled() || !m_6084_()) return false;
        // Moves straight there, skipping Minecraft's ground search and collision checks.
        m_6034_(event.getTargetX(), event.getTargetY(), event.getTargetZ());
        return true;
    }
}
