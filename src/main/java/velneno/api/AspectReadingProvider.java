package velneno.api;

import velneno.logic.AspectReading;

/**
 * Supplies an {@link AspectReading}.
 */
public interface AspectReadingProvider {
  /**
   * @return the current aspect reading
   */
  AspectReading aspectReading();
}
