package velneno.logic;

import java.util.function.IntUnaryOperator;

/** Counts down powered ticks, refilling two ticks per drained unit when linked and empty. */
public final class ScribePower {
	private int ticks;

	public int remaining() { return ticks; }
	public boolean powered() { return ticks > 0; }

	/** Restores saved ticks clamped to 0..20. */
	public void restore(int saved) { ticks = Math.max(0, Math.min(20, saved)); }

	/** Counts down one tick, then refills from up to ten drained units once empty. */
	public void tick(boolean linked, IntUnaryOperator drain) {
		if (ticks > 0)
			ticks--;
		if (ticks == 0 && linked)
			ticks = 2 * Math.max(0, Math.min(10, drain.applyAsInt(10)));
	}
}
