/*
 * Defines a fixed, insertion-ordered table of rune definitions keyed by name. Each entry carries
 * an output id, a duration, an essentia cost and, for creature runes, a bait cost, bait uses, an
 * instability value and a lure distance. The table is built once at class load from two helpers
 * plus one direct entry: block runes get a lure distance of 6, and creature runes get a 360-tick
 * duration. A Definition converts to a structure rune for layout scanning, and basic() supplies a
 * fallback definition.
 */
package velneno.logic;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class NetherRuneCatalog {

    public record Definition(String key, boolean creature, boolean speed,
                             String output, int duration,
                             Map<String, Integer> cost,
                             Map<String, Integer> baitCost,
                             int baitUses, int instability, int lureDistance) {
        /**
         * Both maps are copied, so later changes to the caller's maps do not reach the definition;
         * Map.copyOf also rejects null keys or values.
         */
        public Definition {
            cost = Map.copyOf(cost);
            baitCost = Map.copyOf(baitCost);
        }

        /**
         * The basic flag is always false here, and the structure rune constructor raises any lure
         * distance below 6 to 6.
         */
        public NethermindStructure.Rune structure() {
            return new NethermindStructure.Rune(key, false, speed, creature, lureDistance);
        }
    }

    /**
     * This is an unmodifiable view over a LinkedHashMap, so iteration follows the insertion order
     * below: block runes, then celerity, then creature runes.
     */
    public static final Map<String, Definition> BUILTINS = definitions();

    private static Map<String, Definition> definitions() {
        var map = new LinkedHashMap<String, Definition>();
        add(map, "rock", "minecraft:netherrack", 60, Map.of("ignis", 1, "terra", 2));
        add(map, "lava", "minecraft:lava", 90, Map.of("ignis", 6, "terra", 2));
        add(map, "crystal", "minecraft:nether_quartz_ore", 100, Map.of("vitreus", 3, "terra", 1));
        add(map, "light", "minecraft:glowstone", 100, Map.of("lux", 10, "sensus", 3));
        add(map, "soul", "minecraft:soul_sand", 100, Map.of("terra", 1, "vinculum", 1, "spiritus", 1));
        // Celerity is the only speed entry, with no output, zero duration and no cost.
        map.put("celerity", new Definition("celerity", false, true, "", 0, Map.of(), Map.of(), 0, 0, 6));
        mob(map, "zombie", "minecraft:zombified_piglin", Map.of("corpus", 2, "ignis", 2), Map.of("fames", 15, "cognitio", 9, "lucrum", 3), 15, 0, 6);
        mob(map, "blaze", "minecraft:blaze", Map.of("ignis", 4, "praecantatio", 2), Map.of("fames", 10, "victus", 5), 10, 0, 6);
        mob(map, "ghast", "minecraft:ghast", Map.of("exanimis", 1, "spiritus", 2), Map.of("fames", 6, "permutatio", 1, "spiritus", 4, "aqua", 4), 6, 200, 8);
        mob(map, "skeleton", "minecraft:skeleton", Map.of("mortuus", 1, "corpus", 1), Map.of("fames", 20, "telum", 5, "sensus", 5), 20, 50, 6);
        mob(map, "slime", "minecraft:magma_cube", Map.of("limus", 1, "ignis", 2), Map.of("fames", 16, "limus", 1), 8, 0, 6);
        mob(map, "bat", "thaumcraft:fire_bat", Map.of("bestia", 1, "ignis", 1, "perditio", 1), Map.of("fames", 10, "humanus", 1), 10, 0, 6);
        mob(map, "wisp", "velneno:nether_wisp", Map.of("auram", 1, "ignis", 2, "aer", 1), Map.of("fames", 8, "auram", 3), 8, 375, 6);
        return Collections.unmodifiableMap(map);
    }

    private static void add(Map<String, Definition> map, String key, String output, int ticks, Map<String, Integer> cost) {
        map.put(key, new Definition(key, false, false, output, ticks, cost, Map.of(), 0, 0, 6));
    }

    private static void mob(Map<String, Definition> map, String key, String output, Map<String, Integer> cost, Map<String, Integer> bait, int uses, int instability, int distance) {
        // Every creature rune shares the fixed 360-tick duration; only cost, bait, uses,
        // instability and distance vary.
        map.put(key, new Definition(key, true, false, output, 360, cost, bait, uses, instability, distance));
    }

    /**
     * When lava is true, this returns the shared "lava" entry; otherwise it builds a new "basic"
     * definition on each call, with the same 60 ticks as rock but double its cost.
     */
    public static Definition basic(boolean lava) {
        return lava
                ? BUILTINS.get("lava")
                : new Definition("basic", false, false, "minecraft:netherrack", 60,
                Map.of("ignis", 2, "terra", 4), Map.of(), 0, 0, 6);
    }

    private NetherRuneCatalog() {
    }
}
