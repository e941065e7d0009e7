package velneno.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Workbench build speeds: custom materials registered by id, with a legacy named map as fallback.
 */
public class GolemWorkbenchSpeeds {
    private static final Map<String, Integer> LEGACY = Map.of(
        "STRAW", 5, "WOOD", 4, "TALLOW", 3, "CLAY", 3, "FLESH", 4,
        "STONE", 2, "IRON", 1, "THAUMIUM", 2
    );

    private static final Map<String, Integer> CUSTOM = new ConcurrentHashMap<>();

    /**
     * Registers a workbench speed for a material.
     *
     * @param material the material's resource identifier, e.g. {@code minecraft:bricks}
     * @param speed 0..64 inclusive
     * @throws IllegalArgumentException on an invalid or duplicate registration
     */
    public static void register(String material, int speed) {
        if (!material.matches("[a-z0-9_.-]+:[a-z0-9_/.-]+") || speed < 0 || speed > 64) {
            throw new IllegalArgumentException("Invalid workbench material/speed");
        }
        if (CUSTOM.putIfAbsent(material, speed) != null) {
            throw new IllegalArgumentException("Duplicate workbench material " + material);
        }
    }

    /**
     * Resolves the base speed, preferring a custom material and falling back to the legacy
     * named map (with a default of 2 for an unknown name).
     */
    public static int base(String customMaterial, String legacyMaterial) {
        return customMaterial == null
            ? LEGACY.getOrDefault(legacyMaterial, 2)
            : CUSTOM.getOrDefault(customMaterial, 2);
    }
}
