/*
 * Chooses the aspects for a node and splits a random total among them: ignis always, one of
 * mortuus or exanimis, sometimes tenebrae, plus an optional caller-supplied aspect. Every draw
 * goes through the supplied operator with a bound argument, in a fixed order, so a scripted
 * operator reproduces a roll exactly.
 */
package velneno.logic;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.IntUnaryOperator;

/** Rolls aspect amounts for a new fiery node. */
public final class FieryNodeRoll {
    private FieryNodeRoll() {}

    public static Map<String, Integer> roll(int biomeAura, IntUnaryOperator random) {
        return roll(biomeAura, random, null);
    }

    public static Map<String, Integer> roll(int biomeAura, IntUnaryOperator random,
                                            String optionalNetherAspect) {
        int half = Math.max(1, biomeAura / 2);
        // The total is half plus a draw bounded by half; an aura of 30 gives half 15.
        int value = random.applyAsInt(half) + half;
        TreeMap<String, Integer> weights = new TreeMap<>();
        weights.put("ignis", 2);
        weights.put(random.applyAsInt(2) == 0 ? "mortuus" : "exanimis", 1);
        if (random.applyAsInt(2) == 0) weights.put("tenebrae", 1);
        if (optionalNetherAspect != null && !optionalNetherAspect.isBlank()) {
            // Merging with max keeps ignis at its marker of 2 if the extra aspect is ignis itself.
            weights.merge(optionalNetherAspect, 1, Math::max);
        }
        LinkedHashMap<String, Integer> shares = new LinkedHashMap<>();
        float total = 0f;
        for (Map.Entry<String, Integer> e : weights.entrySet()) {
            // TreeMap order makes these draws alphabetical; ignis (marker 2) gets a share of 50
            // plus a draw, every other aspect 25 plus a draw.
            int share = e.getValue() == 2 ? 50 + random.applyAsInt(25) : 25 + random.applyAsInt(50);
            shares.put(e.getKey(), share);
            total += share;
        }
        for (Map.Entry<String, Integer> e : shares.entrySet()) {
            // Each amount is its share's fraction of the total, but never below its marker: shares
            // 60 and 40 with a value of 20 give 12 and 8.
            weights.put(e.getKey(), Math.max(weights.get(e.getKey()),
                (int) (e.getValue() / total * value)));
        }
        // An ignis amount below 50 receives one more bonus draw of 20 plus up to the bound 20.
        if (weights.get("ignis") < 50) weights.put("ignis", weights.get("ignis") + 20 + random.applyAsInt(20));
        return Collections.unmodifiableMap(weights);
    }
}
