// Stand-in for thaumcraft.api's LegacyEffects: visual effects, which the stand-in does not draw.
package thaumcraft.api.fx;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class LegacyEffects {
    public static void emit(Level level, String kind, Vec3 from, Vec3 to, int color, float scale, int age, int count, float spread, float gravity) {}

    private LegacyEffects() {}
}
