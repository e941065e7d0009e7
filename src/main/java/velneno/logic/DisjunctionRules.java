package velneno.logic;

import java.util.List;

public final class DisjunctionRules {
  private DisjunctionRules() {}

  // The highest amount counts fully, every other positive amount counts half.
  public static float damage(List<Integer> warps) {
    int max = 0;
    long sum = 0;
    for (int warp : warps) if (warp > 0) {
      max = Math.max(max, warp);
      sum += warp;
    }
    return max + (sum - max) * 0.5f;
  }

  public static boolean inRange(double dx, double dy, double dz) {
    return dx * dx + dy * dy + dz * dz < 72.25;
  }
}
