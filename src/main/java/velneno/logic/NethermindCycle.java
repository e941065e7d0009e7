/*
 * Holds the mutable state of one production cycle: the selected rune, a countdown, a power buffer
 * from 0 to 20, an age counter and the essentia units still owed. A caller selects a rune with its
 * duration and cost, then on each tick calls powerTick, uses acquisitionTick to decide whether to
 * call acquire, and calls advance. Advance counts down only while the cycle is powered and fully
 * paid. After the countdown ends, complete drops the selection but keeps power and age, and
 * snapshot and restore carry the state across saves.
 */
package velneno.logic;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.IntUnaryOperator;
import java.util.function.Predicate;

public final class NethermindCycle {

    public record Snapshot(String rune, boolean doubleBlaze, int remaining, int power,
                           int age, boolean instabilityChecked, Map<String, Integer> needed) {
        public Snapshot {
            needed = Map.copyOf(needed);
        }
    }

    private String rune = "";
    private boolean doubleBlaze;
    private boolean instabilityChecked;
    private int remaining;
    private int power;
    private int age;
    /**
     * This map keeps the cost map's insertion order, so acquire tries ids in that order.
     */
    private final Map<String, Integer> needed = new LinkedHashMap<>();

    public String rune() { return rune; }
    public boolean doubleBlaze() { return doubleBlaze; }
    public int remaining() { return remaining; }
    public int power() { return power; }
    public int age() { return age; }
    public boolean selected() { return !rune.isEmpty(); }
    public Map<String, Integer> needed() { return Map.copyOf(needed); }

    /**
     * Power and age are not reset here, so buffered power carries into the next rune. A duration
     * below 1 becomes 1, and cost entries of zero or less are dropped.
     */
    public void select(String key, boolean extra, int duration, Map<String, Integer> cost) {
        rune = Objects.requireNonNull(key);
        doubleBlaze = extra;
        remaining = Math.max(1, duration);
        instabilityChecked = false;
        needed.clear();
        cost.forEach((id, n) -> {
            if (n > 0) {
                needed.put(id, n);
            }
        });
    }

    public void clear() {
        rune = "";
        doubleBlaze = false;
        remaining = 0;
        power = 0;
        age = 0;
        instabilityChecked = false;
        needed.clear();
    }

    public boolean powerTick(boolean creature, IntUnaryOperator draw) {
        // Age wraps to 20 rather than overflowing to a negative value, which keeps the modulo in
        // acquisitionTick non-negative.
        age = age == Integer.MAX_VALUE ? 20 : age + 1;
        // Creature runes drain 2 per tick and others 1. When the buffer empties, it refills from
        // draw, clamped to 0..20; for example, power 1 on a creature rune falls to 0, and a draw
        // of 25 refills it to 20.
        power = Math.max(0, power - (creature ? 2 : 1));
        if (power == 0) {
            power = Math.max(0, Math.min(20, draw.applyAsInt(20)));
        }
        return power > 0;
    }

    public boolean acquisitionTick(int speed) {
        // The interval is 5 minus speed, but never below 1: speed 0 acquires every 5th tick, speed
        // 3 every 2nd, and speed 4 or more every tick.
        return age % Math.max(5 - Math.max(0, speed), 1) == 0;
    }

    /**
     * At most one unit is taken per call, from the first id whose drain succeeds. Removing the
     * entry mid-iteration is fine because the method returns immediately.
     */
    public boolean acquire(Predicate<String> drain) {
        for (var entry : needed.entrySet()) {
            if (drain.test(entry.getKey())) {
                var count = entry.getValue();
                if (count == 1) {
                    needed.remove(entry.getKey());
                } else {
                    entry.setValue(count - 1);
                }
                return true;
            }
        }
        return false;
    }

    public boolean advance() {
        // The countdown moves only while a rune is selected, power is positive and nothing is
        // owed. It returns true whenever remaining is 0 after the step, including when it was
        // already 0.
        if (!selected() || power == 0 || !needed.isEmpty()) {
            return false;
        }
        if (remaining > 0) {
            remaining--;
        }
        return remaining == 0;
    }

    /**
     * Re-arms the countdown with at least one tick.
     */
    public void retry(int delay) {
        remaining = Math.max(1, delay);
    }

    /**
     * Returns true only on the first call after select, complete or clear.
     */
    public boolean checkInstabilityOnce() {
        if (instabilityChecked) {
            return false;
        }
        instabilityChecked = true;
        return true;
    }

    /**
     * Unlike clear, this keeps power and age.
     */
    public void complete() {
        rune = "";
        remaining = 0;
        needed.clear();
        doubleBlaze = false;
        instabilityChecked = false;
    }

    public Snapshot snapshot() {
        return new Snapshot(rune, doubleBlaze, remaining, power, age, instabilityChecked, needed);
    }

    /**
     * Restored values are clamped to their normal ranges, and blank or non-positive needs are
     * dropped. A blank rune calls complete, which discards the needs and flags but keeps the
     * restored power and age.
     */
    public void restore(Snapshot saved) {
        clear();
        rune = Objects.requireNonNullElse(saved.rune(), "");
        doubleBlaze = saved.doubleBlaze();
        remaining = Math.max(0, saved.remaining());
        power = Math.max(0, Math.min(20, saved.power()));
        age = Math.max(0, saved.age());
        instabilityChecked = saved.instabilityChecked();
        saved.needed().forEach((id, n) -> {
            if (id != null && !id.isBlank() && n != null && n > 0) {
                needed.put(id, n);
            }
        });
        if (rune.isBlank()) {
            complete();
        }
    }
}
