package velneno.logic;

import java.util.OptionalDouble;
import java.util.function.DoublePredicate;
import java.util.function.IntPredicate;

/** Finds a supported landing height for a teleport. */
public final class TeleportLanding {
	private TeleportLanding() {}

	/** Walks down from the requested height to the first supporting block and returns that height if it is clear. */
	public static OptionalDouble find(double requestedY, int lowestY, IntPredicate recipientFitsAt,
			DoublePredicate recipientNeckIsClear) {
		if (!Double.isFinite(requestedY) || requestedY < lowestY || requestedY > Integer.MAX_VALUE - 1)
			return OptionalDouble.empty();

		int blockY = (int) Math.floor(requestedY);
		double y = requestedY;
		while (blockY > lowestY) {
			if (recipientFitsAt.test(blockY - 1))
				return recipientNeckIsClear.test(y) ? OptionalDouble.of(y) : OptionalDouble.empty();
			blockY--;
			y -= 1;
		}
		return OptionalDouble.empty();
	}
}
