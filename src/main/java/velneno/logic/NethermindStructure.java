/*
 * Validates the rune layout around a center block and, when creature runes are used, the shaft
 * below the center down to a lure. It also holds the formulas for duration, basic-rune choice,
 * instability and stability. The scan method reads every position through World, relative to the
 * center, and confirms all rune positions are loaded before it reads any of them. It then
 * classifies the runes: speed runes are counted, basic runes are skipped and the rest are
 * selected. A Result carries a problem string, which is empty when the layout is valid.
 */
package velneno.logic;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class NethermindStructure {

    public record Offset(int x, int y, int z) {
    }

    public record Rune(String key, boolean basic, boolean speed,
                       boolean creature, int lureDistance) {
        /**
         * At most one of basic, speed or creature may be set; a rune with none of them is a plain
         * production rune.
         */
        public Rune {
            Objects.requireNonNull(key);
            if ((basic ? 1 : 0) + (speed ? 1 : 0) + (creature ? 1 : 0) > 1) {
                throw new IllegalArgumentException("Conflicting rune kinds");
            }
            lureDistance = Math.max(6, lureDistance);
        }
    }

    public interface World {
        boolean loaded(int x, int y, int z);
        Rune rune(int x, int y, int z);
        int lure(int x, int y, int z);
        boolean obstructs(int x, int y, int z);
    }

    /**
     * A failed result has an empty selection and zero counts.
     */
    public record Result(String problem, List<Offset> selected,
                         int speedRunes, int creatureRunes, int lureDepth) {
        public Result {
            selected = List.copyOf(selected);
        }

        public boolean valid() {
            return problem.isEmpty();
        }

        public boolean unloaded() {
            return problem.equals("unloaded");
        }
    }

    public static final List<Offset> RUNES = offsets();
    /**
     * The ring holds three cells at distance 3 on each side plus the four diagonals at (±2, ±2),
     * all on the center's layer.
     */
    public static final List<Offset> LURE_RING = List.of(
            new Offset(-1, 0, -3), new Offset(0, 0, -3), new Offset(1, 0, -3),
            new Offset(-1, 0, 3), new Offset(0, 0, 3), new Offset(1, 0, 3),
            new Offset(-3, 0, -1), new Offset(-3, 0, 0), new Offset(-3, 0, 1),
            new Offset(3, 0, -1), new Offset(3, 0, 0), new Offset(3, 0, 1),
            new Offset(-2, 0, -2), new Offset(-2, 0, 2), new Offset(2, 0, -2), new Offset(2, 0, 2));

    /**
     * Builds 20 offsets: the 8 neighbours in the 3x3 square, then for each cardinal direction the
     * cells at distance 2 and 3 on layer 0 and at distance 3 one layer down.
     */
    private static List<Offset> offsets() {
        var list = new ArrayList<Offset>();
        for (var z = -1; z <= 1; z++) {
            for (var x = -1; x <= 1; x++) {
                if (x != 0 || z != 0) {
                    list.add(new Offset(x, 0, z));
                }
            }
        }
        for (var dir : new int[][]{{-1, 0}, {1, 0}, {0, -1}, {0, 1}}) {
            list.add(new Offset(dir[0] * 2, 0, dir[1] * 2));
            list.add(new Offset(dir[0] * 3, 0, dir[1] * 3));
            list.add(new Offset(dir[0] * 3, -1, dir[1] * 3));
        }
        return List.copyOf(list);
    }

    public static Result scan(World world) {
        var selected = new ArrayList<Offset>();
        var speed = 0;
        var creatures = 0;
        var minDepth = 6;
        // All positions are checked for loading before any rune is read, so a partly loaded area
        // reports "unloaded" rather than a missing rune.
        for (var p : RUNES) {
            if (!world.loaded(p.x, p.y, p.z)) {
                return fail("unloaded");
            }
        }
        for (var p : RUNES) {
            var rune = world.rune(p.x, p.y, p.z);
            if (rune == null) {
                return fail("missing_rune");
            }
            if (rune.speed) {
                // The speed count is capped at 12, which matches the clamps in duration and
                // instability.
                speed = Math.min(12, speed + 1);
                continue;
            }
            if (rune.basic) {
                continue;
            }
            selected.add(p);
            if (rune.creature) {
                creatures++;
                minDepth = Math.max(minDepth, rune.lureDistance);
            }
        }
        // Creature runes cannot be mixed with plain production runes; speed and basic runes may
        // accompany either kind.
        if (creatures > 0 && creatures != selected.size()) {
            return fail("mixed_runes");
        }
        // A layout without creature runes is valid with a lure depth of 0.
        if (creatures == 0) {
            return new Result("", selected, speed, 0, 0);
        }
        if (creatures < 4) {
            return fail("insufficient_creature_runes");
        }
        // Probes the center column from depth 1 to 10. A lure counts only from depth 6, and every
        // layer above the lure must have an unobstructed 5x5 area. For example, a ghast rune sets
        // minDepth to 8, so a lure at depth 6 fails with "lure_too_close". Only a lure value of 2
        // passes; other positive values are inactive.
        for (var depth = 1; depth <= 10; depth++) {
            if (!world.loaded(0, -depth, 0)) {
                return fail("unloaded");
            }
            var lure = depth >= 6 ? world.lure(0, -depth, 0) : 0;
            if (lure > 0) {
                if (depth < minDepth) {
                    return fail("lure_too_close");
                }
                if (lure != 2) {
                    return fail("inactive_lure");
                }
                return new Result("", selected, speed, creatures, depth);
            }
            for (var x = -2; x <= 2; x++) {
                for (var z = -2; z <= 2; z++) {
                    if (!world.loaded(x, -depth, z)) {
                        return fail("unloaded");
                    }
                    if (world.obstructs(x, -depth, z)) {
                        return fail("obstructed_shaft");
                    }
                }
            }
        }
        return fail("missing_lure");
    }

    private static Result fail(String reason) {
        return new Result(reason, List.of(), 0, 0, 0);
    }

    public static int duration(int ticks, int speed) {
        if (ticks <= 0) {
            return ticks;
        }
        // Each speed rune cuts the duration by 7.5%, and 12 runes cut it by 90%; for example, 360
        // ticks at speed 12 gives round(360 × 0.1) = 36. Non-positive ticks are returned
        // unchanged.
        return Math.max(1, Math.round(ticks * (1F - 0.075F * Math.max(0, Math.min(12, speed)))));
    }

    public static boolean chooseBasic(int specifying, int fourWayRoll) {
        if (fourWayRoll < 0 || fourWayRoll >= 4) {
            throw new IllegalArgumentException("Four-way roll");
        }
        // With 0 specifying runes, the result is always basic; with 3, only a roll of 3 gives
        // basic; with 4 or more, it is never basic.
        return specifying < 4 && fourWayRoll >= Math.max(0, specifying);
    }

    public static int instability(int current, int speed, int stability,
                                  int extra, int randomExtra) {
        // The sum is computed in long, and a negative increase counts as 0. For example, speed 4,
        // stability 5 and a random extra of 10 give 80 + 20 − 50 + 10 = 60, and the total is
        // capped at 1000.
        var increase = 80L
                + 5L * Math.max(0, Math.min(12, speed))
                - 10L * Math.max(0, stability)
                + Math.max(0, extra)
                + Math.max(0, randomExtra);
        return (int) Math.min(1000L, Math.max(0, current) + Math.max(0L, increase));
    }

    public static int stability(int[] pillars, int nitor) {
        if (pillars.length != 4) {
            throw new IllegalArgumentException("Four pillars");
        }
        var sum = 0;
        // The equality bonus compares raw pillar values, but the sum uses values clamped to 0..4.
        // For example, {2,2,2,2} with nitor 3 gives 8 + 3 + 6 = 17.
        var equal = pillars[0] > 0;
        for (var p : pillars) {
            sum += Math.max(0, Math.min(4, p));
            equal &= p == pillars[0];
        }
        return sum + (equal ? 3 : 0) + 2 * Math.max(0, Math.min(8, nitor));
    }

    private NethermindStructure() {
    }
}
