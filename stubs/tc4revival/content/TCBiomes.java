// Stand-in for tc4revival's TCBiomes: Thaumcraft's biome keys, with their biomes registered.
package tc4revival.content;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public final class TCBiomes {
    public static final ResourceKey<Biome> EERIE = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("thaumcraft:eerie"));

    static { BuiltInRegistries.BIOME.register(EERIE.m_135782_(), new Biome()); }

    private TCBiomes() {}
}
