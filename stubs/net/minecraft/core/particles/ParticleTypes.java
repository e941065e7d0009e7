// Stand-in for Minecraft's ParticleTypes: the vanilla particles velneno names (known by their field names).
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_123744_ = new SimpleParticleType("f_123744_"), f_123755_ = new SimpleParticleType("f_123755_"),
        f_123756_ = new SimpleParticleType("f_123756_"), f_123759_ = new SimpleParticleType("f_123759_"),
        f_123760_ = new SimpleParticleType("f_123760_"), f_123762_ = new SimpleParticleType("f_123762_"),
        f_123789_ = new SimpleParticleType("f_123789_"), f_123800_ = new SimpleParticleType("f_123800_");

    private ParticleTypes() {}
}
