/*
 * Converts between level-plus-progress and total experience points with a piecewise quadratic
 * clamped to the int range. level inverts base by binary search, then interpolates linearly inside
 * the level it finds.
 */
package velneno.logic;

/** Vanilla piecewise level remains continuous through the 31/32 cost seam. */
public final class ExperienceLevels {
    public static int base(int level) {
        double n = Math.max(0, level);
        double value = n <= 16 ? n * n + 6 * n
            : n <= 31 ? 2.5 * n * n - 40.5 * n + 360 : 4.5 * n * n - 162.5 * n + 2220;
        return value >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) value;
    }

    public static int total(int level, float progress, int nextLevelCost) {
        long total = (long) base(level)
            + (long) (Math.max(0f, Math.min(1f, progress)) * Math.max(0, nextLevelCost));
        return (int) Math.min(Integer.MAX_VALUE, total);
    }

    public static double level(int xp) {
        int amount = Math.max(0, xp);
        int lo = 0;
        // base(21864) already clamps to Integer.MAX_VALUE while base(21863) is below it, so hi
        // always stays above any int amount.
        int hi = 21_864;
        while (lo + 1 < hi) {
            int mid = (lo + hi) / 2;
            if (base(mid) <= amount) lo = mid; else hi = mid;
        }
        long delta = (long) base(lo + 1) - base(lo);
        // For 20 xp, base(2)=16 and base(3)=27, giving 2 + 4/11 ≈ 2.36; the zero-delta guard
        // covers the capped top, where consecutive bases are equal.
        return lo + (delta <= 0 ? 0.0 : (double) (amount - base(lo)) / delta);
    }

    private ExperienceLevels() {}
}
