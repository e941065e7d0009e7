package velneno.logic;

/** Counts the levels of a runic beacon base. */
public final class RunicBeaconBase {
	public record Cell(boolean loaded, boolean ordinary, boolean rune) {}
	@FunctionalInterface public interface View { Cell at(int xOffset, int depth, int zOffset); }
	private RunicBeaconBase() {}

	/** Returns -1 unless the first layer is valid and holds a rune; otherwise the number of complete layers, up to four. */
	public static int levels(View view) {
		boolean hasRune = false;
		for (int x = -1; x <= 1; x++)
			for (int z = -1; z <= 1; z++) {
				Cell cell = view.at(x, 1, z);
				if (!cell.loaded() || !cell.ordinary && !cell.rune)
					return -1;
				hasRune |= cell.rune;
			}
		if (!hasRune)
			return -1;

		// Layer y must be a full (2y+1)-wide square of ordinary cells, e.g. 9x9 at depth 4; a rune
		// fails here, and the first bad cell returns y-1.
		for (int y = 2; y <= 4; y++)
			for (int x = -y; x <= y; x++)
				for (int z = -y; z <= y; z++) {
					Cell cell = view.at(x, y, z);
					if (!cell.loaded() || !cell.ordinary)
						return y - 1;
				}
		return 4;
	}
}
