// Stand-in for tc4revival's EssentiaVentParticles: essentia vapour particles; no particles here.
package tc4revival.client;

import net.minecraft.world.level.Level;

public final class EssentiaVentParticles {
    public static void emit(Level level, double x, double y, double z, float dx, float dy, float dz, int color) {}

    private EssentiaVentParticles() {}
}
