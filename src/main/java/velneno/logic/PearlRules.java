/*
 * Pure chance checks for pearl behaviour, each comparing a caller-supplied roll against a
 * threshold.
 */
package velneno.logic;

public final class PearlRules {

    public static boolean fractures(int stacks, int attempts, int roll) {
        if (stacks <= 0) {
            return false;
        }
        // The threshold is stacks × (7.5 + 10 per attempt); for example, 2 stacks after 1 attempt
        // gives 35, so a roll of 35 or less fractures.
        return roll <= stacks * (7.5 + Math.max(0, attempts) * 10.0);
    }

    public static boolean goldBonus(long items, int roll) {
        // The bonus needs a roll above two thirds of the item count.
        return roll > Math.max(0L, items) * (2.0 / 3.0);
    }

    public static boolean canCollect(boolean miser, int collected) {
        return !miser || collected < 10;
    }

    private PearlRules() {
    }
}
