/*
 * Holds one immutable reading of aspect contents and capacities with their limits. MISSING is the
 * empty, invalid reading.
 */
package velneno.logic;

import java.util.Map;

public record AspectReading(Map<String, Integer> contents, Map<String, Integer> capacities,
                            long totalCapacity, int individualCapacity, boolean perAspectCapacity, boolean valid) {
  public static final AspectReading MISSING = new AspectReading(Map.of(), Map.of(), 0L, 0, false, false);

  public AspectReading {
    // Map.copyOf detaches the record from the caller's maps and rejects null keys or values.
    contents = Map.copyOf(contents);
    capacities = Map.copyOf(capacities);
  }
}
