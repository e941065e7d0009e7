/*
 * Steps a book's open fraction, vertical bob and page-turn progress once per tick, drawing
 * randomness from a function mapping a bound to an int. While powered, the book opens by 0.02 per
 * tick and then bobs between 0 and 0.1; unpowered, it closes.
 */
package velneno.logic;

import java.util.function.IntUnaryOperator;

/** Opening, bobbing and page-turn animation of the requisition book. */
public class RequisitionAnimation {
	public float open;
	public float page;
	public double bookY;
	private boolean goingUp = true;

	/** Advances one tick; returns whether a newly started page turn won the one-in-sixteen roll. */
	public boolean tick(boolean powered, IntUnaryOperator random) {
		if (powered) {
			if (open < 1) {
				open = Math.min(1, open + 0.02f);
				if (bookY < 0.1) {
					// While still opening, the book also rises toward 0.1.
					bookY = retreat(bookY, 0.1, 0, 0.18);
					goingUp = true;
				}
			} else if (goingUp) {
				if (bookY >= 0.1)
					goingUp = false;
				else
					bookY = retreat(bookY, 0.1, 0, 0.007);
			} else if (bookY <= 0)
				goingUp = true;
			else
				bookY = retreat(bookY, 0, 0.1, 0.007);
		} else if (open > 0)
			open = Math.max(0, open - 0.02f);

		if (page > 0) {
			page += 0.1f;
			if (page > 1)
				page = powered && open >= 1 && random.applyAsInt(4) == 0 ? 0.1f : 0f;
		} else if (open >= 1 && random.applyAsInt(200) == 0) {
			page = 0.1f;
			return random.applyAsInt(16) == 0;
		}
		return false;
	}

	private static double retreat(double value, double target, double origin, double ratio) {
		// The step is (distance from origin + 0.025) * ratio, capped at the remaining distance so
		// it never overshoots, and it speeds up away from origin.
		return value + Math.signum(target - value) * Math.min(Math.abs(target - value), (Math.abs(origin - value) + 0.025) * ratio);
	}
}
