// Stand-in for Minecraft's Biomes: the keys velneno names and the defaults of the stand-in's levels, registered at class init.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Biomes {
    public static final ResourceKey<Biome> PLAINS = register("plains");
    public static final ResourceKey<Biome> f_48209_ = register("nether_wastes"); // NETHER_WASTES

    private static ResourceKey<Biome> register(String name) {
        ResourceKey<Biome> key = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation(name));
        BuiltInRegistries.BIOME.register(key.m_135782_(), new Biome());
        return key;
    }

    public static Holder<Biome> holder(ResourceKey<Biome> key) { return BuiltInRegistries.BIOME.m_203636_(key).orElseThrow(); }

    private Biomes() {}
}
