// Stand-in for thaumcraft.api's ResearchCategories: which research is enabled, and reveal requirements.
package thaumcraft.api.research;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class ResearchCategories {
    private static final Map<String, Supplier<Boolean>> ENABLEMENTS = new HashMap<>();
    private static final Map<ResourceLocation, Predicate<String>> FILTERS = new LinkedHashMap<>();
    private static final Map<String, String> REVEAL_REQUIREMENTS = new HashMap<>();

    public static boolean enabled(String key) {
        return FILTERS.values().stream().allMatch(f -> f.test(key)) && ENABLEMENTS.getOrDefault(key, () -> true).get();
    }

    public static void registerEnablement(String key, Supplier<Boolean> enabled) { ENABLEMENTS.put(key, enabled); }

    public static void registerEnablementFilter(ResourceLocation id, Predicate<String> filter) { FILTERS.put(id, filter); }

    public static void registerRevealRequirement(String key, String requirement) { REVEAL_REQUIREMENTS.put(key, requirement); }

    public static String revealRequirement(String key) { return REVEAL_REQUIREMENTS.get(key); }

    private ResearchCategories() {}
}
