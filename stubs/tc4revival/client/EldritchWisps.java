// Stand-in for tc4revival's EldritchWisps: eldritch rune particles; no particles here.
package tc4revival.client;

import net.minecraft.world.level.Level;

public final class EldritchWisps {
    public static void rune(Level level, double x, double y, double z, float red, float green, float blue, int age, float drift) {}

    private EldritchWisps() {}
}
