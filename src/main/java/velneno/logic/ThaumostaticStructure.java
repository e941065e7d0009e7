/*
 * Scans the column around a controller at height core. It counts pylons downward until a base
 * block and upward until the first non-pylon. It then checks the two blocks above that: a spire
 * while forming, otherwise a thaumium cap with open sky above. The returned problem names the
 * first failed check and is empty when the structure is valid.
 */
package velneno.logic;

/** Checks the pylon column, base and cap around a thaumostatic controller. */
public final class ThaumostaticStructure {
	public interface World {
		int minimumY();
		int maximumY();
		boolean loaded(int y);
		boolean pylon(int y);
		boolean base(int y);
		boolean thaumium(int y);
		boolean spire(int y);
		boolean spireTop(int y);
		boolean air(int y);
		boolean sky(int y);
	}

	public record Result(String problem, int bottom, int spire, int pylons) {
		public boolean valid() { return problem.isEmpty(); }
		public boolean unloaded() { return problem.equals("unloaded"); }
	}

	private ThaumostaticStructure() {}

	public static Result scan(World world, int core, boolean forming) {
		int pylons = 0;
		int lower = core - 1;
		int upper = core + 1;

		for (; lower >= world.minimumY(); lower--) {
			if (!world.loaded(lower))
				return fail("unloaded");
			if (!world.pylon(lower))
				break;
			pylons++;
		}
		// The first non-pylon below must lie inside the world and be a base.
		if (lower < world.minimumY() || !world.base(lower))
			return fail("base");

		for (; upper < world.maximumY(); upper++) {
			if (!world.loaded(upper))
				return fail("unloaded");
			if (!world.pylon(upper))
				break;
			pylons++;
		}
		if (pylons < 2)
			return fail("pylons");
		if (upper + 1 >= world.maximumY())
			return fail("height");
		// upper is the first non-pylon above core; it and the block above it form the spire or
		// cap.
		if (!world.loaded(upper) || !world.loaded(upper + 1))
			return fail("unloaded");
		if (forming) {
			if (!world.spire(upper) || !world.spireTop(upper + 1))
				return fail("spire");
		} else if (!world.thaumium(upper) || !world.air(upper + 1) || !world.sky(upper + 1))
			return fail("cap");
		// The reported pylon count is capped at 6, though the scan accepts taller columns.
		return new Result("", lower, upper, Math.min(6, pylons));
	}

	private static Result fail(String problem) { return new Result(problem, 0, 0, 0); }
}
