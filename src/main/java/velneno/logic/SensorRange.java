package velneno.logic;

/** Computes a sensor's scan span along one axis. */
public final class SensorRange {
	public record Span(int minimum, int maximum) {}
	private SensorRange() {}

	/** A blocked side is cut off and its range is added to the open side. */
	public static Span axis(boolean negativeBlocked, boolean positiveBlocked) {
		int minimum = negativeBlocked ? 0 : -5;
		int maximum = positiveBlocked ? 1 : 6;
		if (positiveBlocked && !negativeBlocked)
			minimum -= 5;
		if (negativeBlocked && !positiveBlocked)
			maximum += 5;
		return new Span(minimum, maximum);
	}
}
