/*
 * Eases a displayed fill fraction toward a target clamped to 0..1, closing a quarter of the
 * remaining gap per tick elapsed since the previous sample.
 */
package velneno.logic;

/** Smooths visual fluid-height changes without changing stored fluid amount. */
public class FluidLevelAnimation {
    private double time = Double.NaN;
    private float height;

    public float sample(double tick, float target) {
        target = Math.max(0, Math.min(1, target));
        // The first sample, or a tick earlier than the last, snaps straight to the target; gaps
        // longer than 20 ticks count as 20.
        if (Double.isNaN(time) || tick < time) height = target;
        else height += (target - height) * (float) (1 - Math.pow(0.75, Math.min(20, tick - time)));
        time = tick;
        return height;
    }
}
