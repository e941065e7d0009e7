/*
 * Holds a bounded count of experience. Insert and extract move amounts clamped by a per-call limit
 * and by the free room or current contents, and simulate returns that amount without changing the
 * count.
 */
package velneno.logic;

/** Fixed-capacity XP reservoir. */
public final class ExperienceBuffer {
    private final int capacity;
    private int stored;
    public ExperienceBuffer(int capacity) {
        if (capacity < 1) throw new IllegalArgumentException("Positive capacity required");
        this.capacity = capacity;
    }
    public int stored() { return stored; }
    public int capacity() { return capacity; }
    public void restore(int value) { stored = Math.max(0, Math.min(capacity, value)); }
    public int insert(int requested, int limit, boolean simulate) {
        // The amount is never negative, so a negative request or limit moves nothing.
        int amount = Math.max(0, Math.min(Math.min(requested, limit), capacity - stored));
        if (!simulate) stored += amount;
        return amount;
    }
    public int extract(int requested, int limit, boolean simulate) {
        int amount = Math.max(0, Math.min(Math.min(requested, limit), stored));
        if (!simulate) stored -= amount;
        return amount;
    }
    /** Discretizes fill into a comparator level. */
    public int comparator() { return stored == 0 ? 0 : 1 + (int) (14L * stored / capacity); }
    /** Moves stone and Brain toward their mean without exceeding the Brain's capacity. */
    public static int balanceWithBrain(int stone, int brain, int brainCapacity) {
        if (stone == brain) return 0;
        // Integer division rounds the mean down; the long arithmetic avoids int overflow in the
        // sum.
        long average = ((long) stone + brain) / 2;
        // A negative result means the brain takes from the stone, up to its free room: stone 10
        // and brain 2 give -4, while stone 2 and brain 10 give 4, and stone 2 and brain 3 still
        // give 1.
        return brain < average
            ? -(int) Math.min(Math.max(0L, (long) brainCapacity - brain), average - brain)
            : average < stone ? 0 : (int) Math.min(brain, Math.max(1L, average - stone));
    }
}
