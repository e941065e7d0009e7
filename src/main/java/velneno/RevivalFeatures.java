/*
 * Builds a server config spec for revival settings, then gates recipes and research entries behind
 * VelnenoConfig toggles. The static block completes the spec before binding it, and register()
 * hands that same spec to the loader; each gate is passed as a supplier rather than a fixed value.
 */
package velneno;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

import tc4revival.config.TCConfig;

import thaumcraft.api.config.FeatureRecipes;
import thaumcraft.api.config.RevivalConfig;
import thaumcraft.api.research.ResearchCategories;

public final class RevivalFeatures {
    public static final RevivalConfig CONFIG;
    public static final ForgeConfigSpec SPEC;

    private RevivalFeatures() {}

    static {
        // The RevivalConfig constructor adds its entries to this builder, so build() must follow
        // it.
        var b = new ForgeConfigSpec.Builder();
        CONFIG = new RevivalConfig(b, true, () -> TCConfig.SERVER.revival.profile());
        SPEC = b.build();
        // Binding needs the built spec, so it comes last.
        CONFIG.bind(SPEC);
    }

    public static void register() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, SPEC, "velneno-revival-server.toml");
        // Matches ids with m_135827_ "velneno" whose m_135815_ starts with "dimension_lure" or is
        // one of seven listed runes; "nether_rune_bat" matches, "nether_rune_cow" does not.
        FeatureRecipes.register(new ResourceLocation("velneno:dimension_lure"),
                id -> id.m_135827_().equals("velneno")
                        && (id.m_135815_().startsWith("dimension_lure")
                            || Set.of("nether_rune_blaze", "nether_rune_zombie", "nether_rune_ghast",
                                "nether_rune_skeleton", "nether_rune_slime", "nether_rune_bat",
                                "nether_rune_wisp").contains(id.m_135815_())),
                () -> VelnenoConfig.DIMENSION_LURE.get());
        // Any key outside the listed seven passes; listed keys pass only while DIMENSION_LURE is
        // on.
        ResearchCategories.registerEnablementFilter(new ResourceLocation("velneno:legacy_modules"),
                key -> !Set.of("velneno:DIMENSIONLURE", "velneno:NETHERRUNE_ZOMBIE",
                        "velneno:NETHERRUNE_GHAST", "velneno:NETHERRUNE_SKELETON",
                        "velneno:NETHERRUNE_SLIME", "velneno:NETHERRUNE_BAT",
                        "velneno:NETHERRUNE_WISP").contains(key)
                        || VelnenoConfig.DIMENSION_LURE.get());
        ResearchCategories.registerEnablement("velneno:ADVNODEJAR",
                () -> VelnenoConfig.ADVANCED_JARRING.get());
        ResearchCategories.registerRevealRequirement("velneno:ADVNODEJAR", "NODEJAR");
        // A REFINING_SLIVERS value of zero or less disables this entry and, below, the "refining/"
        // recipes.
        ResearchCategories.registerEnablement("velneno:ENTROPICREFINING",
                () -> VelnenoConfig.REFINING_SLIVERS.get() > 0);
        FeatureRecipes.register(new ResourceLocation("velneno:entropic_refining"),
                id -> id.m_135827_().equals("velneno") && id.m_135815_().startsWith("refining/"),
                () -> VelnenoConfig.REFINING_SLIVERS.get() > 0);
    }
}
