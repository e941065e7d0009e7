// Stand-in for tc4revival's LegacyBiomeProfiles: Thaumcraft 4's aura level per biome.
package tc4revival.content;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;

public final class LegacyBiomeProfiles {
    public record Node(int aura) {}
    public record Profile(Node node) {}

    public static Profile get(Holder<Biome> biome) {
        return new Profile(new Node(biome.m_203565_(Biomes.f_48209_) ? 125 : biome.m_203565_(TCBiomes.EERIE) ? 300 : 200));
    }

    private LegacyBiomeProfiles() {}
}
