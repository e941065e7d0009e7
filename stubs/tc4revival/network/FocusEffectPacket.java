// Stand-in for tc4revival's FocusEffectPacket: sends a lightning bolt effect to nearby clients; effects only, nothing sent.
package tc4revival.network;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class FocusEffectPacket {
    public static void lightning(Level level, Entity from, Entity to) {}

    public static void lightning(Level level, Vec3 from, Vec3 to) {}

    private FocusEffectPacket() {}
}
