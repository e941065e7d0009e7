package velneno.logic;

/** Tank properties derived from the glyphs on its six faces. */
public record TankGlyphs(int capacity, int drinkInterval, int consumption, boolean voiding, boolean controlled,
		boolean preserving, boolean milking) {
	public static TankGlyphs from(int[] glyphs) {
		if (glyphs.length != 6)
			throw new IllegalArgumentException("Six faces required");
		int capacity = 16_000, consume = 0;
		float interval = 30;
		boolean voiding = false, controlled = false, preserving = false, milking = false;
		for (int glyph : glyphs)
			switch (glyph) {
				case 1 -> voiding = true;
				case 2 -> consume += 100;
				case 5 -> controlled = true;
				case 6 -> preserving = true;
				// Each glyph 7 compounds: one gives 19.5, rounded to 20; two give 12.675, rounded
				// to 13.
				case 7 -> interval *= 0.65f;
				case 8 -> capacity += 16_000;
				case 9 -> milking = true;
				default -> { }
			}
		return new TankGlyphs(capacity, Math.round(interval), consume, voiding, controlled, preserving, milking);
	}

	/** A preserving tank never drains its last unit. */
	public int drainLimit(int requested, int stored) {
		// Clamped at zero so an empty preserving tank reports 0, not -1.
		return Math.max(0, Math.min(requested, stored - (preserving ? 1 : 0)));
	}

	/** Capacity can be removed only if the stored amount fits in the reduced capacity. */
	public boolean canRemoveCapacity(int stored) { return stored <= capacity - 16_000; }

	/** Splits up to 150 drainable units evenly among the destinations. */
	public int siphonShare(int stored, int destinations) {
		// Integer division drops the remainder, e.g. 150 units over 4 destinations gives 37 each.
		return destinations <= 0 ? 0 : Math.min(150, drainLimit(Integer.MAX_VALUE, stored)) / destinations;
	}
}
