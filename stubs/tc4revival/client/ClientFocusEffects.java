// Stand-in for tc4revival's ClientFocusEffects: wisp particles; no particles here.
package tc4revival.client;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class ClientFocusEffects {
    public static void wispBirth(Level level, Vec3 at) {}

    public static void wispMote(Level level, Vec3 at, int color) {}

    private ClientFocusEffects() {}
}
