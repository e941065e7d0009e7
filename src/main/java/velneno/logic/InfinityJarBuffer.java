/*
 * Keeps one aspect name with a count capped at 64 and a refill counter. Tick grows the count while
 * refill is positive, extract leaves the count unchanged during refill, and snapshot and restore
 * carry all three fields.
 */
package velneno.logic;

/** Single-aspect jar that refills itself over time. */
public final class InfinityJarBuffer {
    private String aspect = "";
    private int amount;
    private int refill;

    public String aspect() { return aspect; }
    public int amount() { return amount; }
    public void select(String selected) { aspect = selected; amount = 1; refill = 0; }

    /** Accepts one compatible aspect and returns the number of rejected units. */
    public int insert(String offered, int count) {
        // An empty jar adopts any offered aspect, while a non-empty jar rejects every unit of a
        // different one.
        if (offered == null || offered.isEmpty() || count <= 0 || (amount > 0 && !aspect.equals(offered)))
            return count;
        aspect = offered;
        int accepted = Math.min(count, 64 - amount);
        amount += accepted;
        return count - accepted;
    }

    public boolean contains(String requested, int count) {
        return requested != null && aspect.equals(requested) && count >= 0 && count <= amount;
    }

    public boolean extract(String requested, int count) {
        if (!contains(requested, count)) return false;
        amount -= count;
        // Taking the whole amount, or taking while refill is positive, puts the units back.
        if (refill > 0 || amount == 0) amount += count;
        return true;
    }

    public void tick(boolean roll) {
        if (!roll) return;
        if (!aspect.isEmpty() && amount < 64) {
            // Below 32 the counter is reset, so amount 20 sets refill to 44, then amount becomes
            // 21 and refill 43.
            if (amount < 32)
                refill = 64 - amount;
            if (refill > 0) amount++;
        }
        if (refill > 0) refill--;
    }

    public Snapshot snapshot() { return new Snapshot(aspect, amount, refill); }

    public void restore(Snapshot saved) {
        aspect = saved.aspect() == null ? "" : saved.aspect();
        // An empty aspect forces an empty jar.
        amount = aspect.isEmpty() ? 0 : Math.max(0,
            Math.min(64, saved.amount()));
        refill = Math.max(0, Math.min(64, saved.refill()));
    }

    public record Snapshot(String aspect, int amount, int refill) {}
}
