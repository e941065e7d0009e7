// Stand-in for Minecraft's Climate: the sampler handed to biome resolvers (no climate noise).
package net.minecraft.world.level.biome;

public final class Climate {
    public static final class Sampler {}

    private Climate() {}
}
