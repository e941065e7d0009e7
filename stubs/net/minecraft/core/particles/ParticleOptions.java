// Stand-in for Minecraft's ParticleOptions: what a particle call names (particles are only recorded).
package net.minecraft.core.particles;

public interface ParticleOptions {
}
