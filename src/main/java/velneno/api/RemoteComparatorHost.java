package velneno.api;

/**
 * Reports whether a host has a comparator signal.
 */
public interface RemoteComparatorHost {
  boolean hasComparatorSignal();
}
