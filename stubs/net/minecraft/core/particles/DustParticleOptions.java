// Stand-in for Minecraft's DustParticleOptions: a coloured dust particle, the members velneno calls, no more.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public record DustParticleOptions(Vector3f color, float scale) implements ParticleOptions {
    public static final DustParticleOptions f_123656_ = new DustParticleOptions(new Vector3f(1, 0, 0), 1); // REDSTONE
}
