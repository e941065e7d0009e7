// Stand-in for thaumcraft.api's FeatureRecipes: recipes that exist only while their feature is on.
package thaumcraft.api.config;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public final class FeatureRecipes {
    private record Feature(Predicate<ResourceLocation> recipes, BooleanSupplier enabled) {}

    private static final Map<ResourceLocation, Feature> FEATURES = new LinkedHashMap<>();

    public static void register(ResourceLocation feature, Predicate<ResourceLocation> recipes, BooleanSupplier enabled) {
        FEATURES.put(feature, new Feature(recipes, enabled));
    }

    public static boolean enabled(ResourceLocation recipe) {
        return FEATURES.values().stream().noneMatch(f -> f.recipes().test(recipe) && !f.enabled().getAsBoolean());
    }

    private FeatureRecipes() {}
}
