/*
 * Checks a multiblock around an origin through a View of relative cells, and reports how many
 * clusters surround it. At y -2 the 3x3 basin needs lapis at its centre and source water
 * elsewhere, ringed by twelve silverwood cells on the edges of the 5x5 with no corners. At y -1
 * and 0 the cells above the basin must be air, except the centre at y 0, which is never checked,
 * and the centre at y -1, which must be a water cluster when placing or air or an aggregator
 * otherwise. capacity counts water clusters beside the rim cells.
 */
package velneno.logic;

public final class EssentiaLocusStructure {
  public enum Cell { UNKNOWN, AIR, SOURCE_WATER, FLOWING_WATER, LAPIS, SILVERWOOD, WATER_CLUSTER, AGGREGATOR, OTHER }
  public enum Validity { VALID, INVALID, UNLOADED }

  @FunctionalInterface
  public interface View { Cell at(int x, int y, int z); }

  public static Validity validate(View view, boolean placing) {
    boolean unknown = false;
    for (int y = -2; y <= 0; y++) {
      for (int x = -2; x <= 2; x++) {
        for (int z = -2; z <= 2; z++) {
          boolean center = x == 0 && z == 0;
          boolean floor = Math.abs(x) <= 1 && Math.abs(z) <= 1;
          boolean rim = y == -2 && ((Math.abs(x) == 2 && Math.abs(z) <= 1) || (Math.abs(z) == 2 && Math.abs(x) <= 1));
          // Skips every position that is not in the y -2 basin or rim, or in the 3x3 above the
          // basin apart from the centre at y 0.
          if (!(y == -2 && (floor || rim)) && !(y >= -1 && floor && (!center || y == -1))) continue;
          var cell = view.at(x, y, z);
          if (cell == Cell.UNKNOWN) { unknown = true; continue; }
          // Outside placement, flowing water is also accepted in the basin.
          boolean valid = rim ? cell == Cell.SILVERWOOD
            : y == -2 ? (center ? cell == Cell.LAPIS : cell == Cell.SOURCE_WATER || (!placing && cell == Cell.FLOWING_WATER))
            : center ? (placing ? cell == Cell.WATER_CLUSTER : cell == Cell.AIR || cell == Cell.AGGREGATOR)
              : cell == Cell.AIR;
          // One wrong cell returns INVALID at once, even when other cells are still unknown.
          if (!valid) return Validity.INVALID;
        }
      }
    }
    // Unknown cells never fail the check; they only turn a result that would be VALID into
    // UNLOADED.
    return unknown ? Validity.UNLOADED : Validity.VALID;
  }

  public record Capacity(int jars, int eyes, int distance, boolean loaded) {}

  public static Capacity capacity(View view) {
    int clusters = 0;
    boolean loaded = true;
    for (int x = -2; x <= 2; x++) {
      for (int z = -2; z <= 2; z++) {
        // Keeps only the twelve rim positions, the same set that validate requires to be
        // silverwood.
        if ((Math.abs(x) != 2 || Math.abs(z) > 1) && (Math.abs(z) != 2 || Math.abs(x) > 1)) continue;
        for (var direction : DIRECTIONS) {
          var cell = view.at(x + direction[0], -2 + direction[1], z + direction[2]);
          if (cell == Cell.UNKNOWN) loaded = false;
          if (cell == Cell.WATER_CLUSTER) clusters++;
        }
      }
    }
    // A cluster beside two rim cells is counted twice. For example, 2 counted clusters give 28
    // jars, 3 eyes and distance 36; eyes never exceed 40, and the values are computed even when
    // loaded is false.
    return new Capacity(12 + 8 * clusters, Math.min(40, 1 + clusters), 20 + 8 * clusters, loaded);
  }

  private static final int[][] DIRECTIONS = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};
  private EssentiaLocusStructure() {}
}
