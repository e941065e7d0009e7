/*
 * Steps the quill's position and tilt, a small book bob and page turns once per tick. Powered, the
 * quill slides out to -0.5 while tilting toward -20, then bobs between 0.15 and 0.2. Unpowered, it
 * slides back to 0, straightens and sinks to 0. The book bobs between 0 and 0.01 regardless of
 * power.
 */
package velneno.logic;

import java.util.function.IntUnaryOperator;

/** Quill, book and page-turn animation of the scribe. */
public class ScribeAnimation {
	public double quillY;
	public double quillHoriz;
	public double quillR;
	public double bookY = 0.005;
	public float page;
	private boolean quillUp;
	private boolean bookUp;

	/** Advances one tick; returns whether a newly started page turn won the one-in-eight roll. */
	public boolean tick(boolean powered, IntUnaryOperator random) {
		if (!powered) {
			if (quillHoriz < 0) {
				quillHoriz = approach(quillHoriz, 0, 0.01);
				if (quillY >= 0.1)
					quillY += (0.1 - quillY) * 0.1;
			} else if (quillUp) {
				if (quillY >= 0.1)
					quillUp = false;
				else
					quillY = retreat(quillY, 0.1, 0.05, 0.01);
			} else if (quillY <= 0.05)
				quillY = retreat(quillY, 0, 0.05, 0.02);
			else
				quillY = retreat(quillY, 0.05, 0.1, 0.01);

			if (quillR < 0)
				quillR = approach(quillR, 0, 1);
		} else if (quillHoriz > -0.5) {
			if (quillY < 0.15) {
				quillUp = true;
				quillY = approach(quillY, 0.15, 0.01);
			}
			quillHoriz = approach(quillHoriz, -0.5, 0.01);
			if (quillY >= 0.025 && quillR > -20)
				quillR = approach(quillR, -20, 0.3);
		} else if (quillUp) {
			if (quillY >= 0.2)
				quillUp = false;
			else
				quillY = retreat(quillY, 0.2, 0.15, 0.01);
		} else if (quillY <= 0.15)
			quillUp = true;
		else
			quillY = retreat(quillY, 0.15, 0.2, 0.01);

		if (bookUp) {
			if (bookY >= 0.01)
				bookUp = false;
			else
				bookY = retreat(bookY, 0.01, 0, 0.005);
		} else if (bookY <= 0)
			bookUp = true;
		else
			bookY = retreat(bookY, 0, 0.01, 0.005);

		if (page > 0) {
			page += 0.1f;
			if (page > 1)
				page = powered && random.applyAsInt(4) == 0 ? 0.1f : 0f;
		} else if (powered && random.applyAsInt(100) == 0) {
			page = 0.1f;
			return random.applyAsInt(8) == 0;
		}
		return false;
	}

	private static double approach(double value, double target, double amount) {
		return value + Math.signum(target - value) * Math.min(Math.abs(target - value), amount);
	}
	private static double retreat(double value, double target, double from, double ratio) {
		// At 0.15 heading from 0.15 toward 0.2, the step is 0.025 * 0.01 = 0.00025, and it grows
		// as the value leaves from.
		return approach(value, target, (Math.abs(from - value) + 0.025) * ratio);
	}
}
