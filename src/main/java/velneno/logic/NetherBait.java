/*
 * Keeps stored activation counts per family in uses and, for the selected family, the aspects
 * still owed in needed. select sets the family and, if it has no stored uses, loads its cost into
 * needed; received counts aspects down and, on the last one, adds reward uses; consume spends one.
 * snapshot and restore carry this state across saves.
 */
package velneno.logic;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/** Consumes each Nether aspect once, completes a needed set, then grants configured activations. */
public final class NetherBait {
    private final Map<String, Integer> uses = new TreeMap<>();
    private final Map<String, Integer> needed = new LinkedHashMap<>();
    private String active = "";
    private int reward;

    public void select(String family, Map<String, Integer> cost, int count) {
        active = Objects.requireNonNull(family);
        reward = Math.max(1, count);
        needed.clear();
        // A family that still has stored uses gets no new cost, so nothing is owed and no reward
        // is added.
        if (remaining(family) > 0) return;
        // Zero or negative amounts are dropped, so only positive counts enter needed.
        cost.forEach((aspect, amount) -> { if (amount > 0) needed.put(aspect, amount); });
        if (needed.isEmpty()) addReward(); // an empty cost completes immediately
    }

    public record Snapshot(String active, int reward, Map<String, Integer> uses,
                           Map<String, Integer> needed) {
        public Snapshot { uses = Map.copyOf(uses); needed = Map.copyOf(needed); }
    }

    public Snapshot snapshot() { return new Snapshot(active, reward, uses, needed); }

    public void restore(Snapshot saved) {
        // The map overload clears active, reward and needed, so they are refilled only after it.
        restore(saved.uses());
        active = Objects.requireNonNullElse(saved.active(), "");
        reward = Math.max(0, saved.reward());
        // A blank family or a non-positive reward leaves nothing owed.
        if (active.isBlank() || reward <= 0) clearActive();
        else saved.needed().forEach((id, n) -> {
            if (id != null && !id.isBlank() && n != null && n > 0) needed.put(id, n);
        });
    }

    public Map<String, Integer> needed() { return Collections.unmodifiableMap(new LinkedHashMap<>(needed)); }
    public Map<String, Integer> stored() { return Map.copyOf(uses); }
    public int remaining(String family) { return uses.getOrDefault(family, 0); }

    /**
     * Returns false for an aspect not owed or when no family is active; the last owed aspect adds
     * the reward.
     */
    public boolean received(String aspect) {
        int count = needed.getOrDefault(aspect, 0);
        if (count <= 0 || active.isEmpty()) return false;
        if (count == 1) needed.remove(aspect); else needed.put(aspect, count - 1);
        if (needed.isEmpty()) addReward();
        return true;
    }

    private void addReward() {
        // Summing in long caps the stored count at Integer.MAX_VALUE.
        uses.put(active, (int) Math.min(Integer.MAX_VALUE, (long) remaining(active) + reward));
    }

    public boolean consume() {
        int n = remaining(active);
        if (n <= 0) return false;
        // An entry reaching zero is removed, so uses only holds positive counts.
        if (n == 1) uses.remove(active); else uses.put(active, n - 1);
        return true;
    }

    public void clearActive() { active = ""; reward = 0; needed.clear(); }
    public void restore(Map<String, Integer> saved) {
        clearActive();
        uses.clear();
        // Entries with null or blank ids or non-positive counts are dropped.
        saved.forEach((id, n) -> { if (id != null && !id.isBlank() && n != null && n > 0) uses.put(id, n); });
    }
}
