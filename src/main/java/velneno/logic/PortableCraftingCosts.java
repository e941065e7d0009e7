/*
 * Scales recipe vis (counted in hundredths) and focus centivis by their modifiers and sums them,
 * rejecting negative input, modifiers below 0.1 and overflow.
 */
package velneno.logic;

public final class PortableCraftingCosts {

    public static int centivis(int recipeVis, int focusCentivis,
                               float craftingModifier, float focusModifier) {
        // For example, 5 vis at 0.8 gives 400, and 30 focus centivis at 0.5 gives 15, for 415.
        return Math.addExact(discount(Math.multiplyExact(recipeVis, 100), craftingModifier),
                discount(focusCentivis, focusModifier));
    }

    private static int discount(int raw, float modifier) {
        if (raw < 0 || !Float.isFinite(modifier) || modifier < 0.1F) {
            throw new IllegalArgumentException("Invalid vis cost");
        }
        var amount = raw * modifier;
        // Staying below 2^31 keeps the cast in int range; the cast drops any fraction.
        if (!Float.isFinite(amount) || amount >= 0x1p31F) {
            throw new IllegalArgumentException("Vis cost overflow");
        }
        return (int) amount;
    }

    private PortableCraftingCosts() {
    }
}
