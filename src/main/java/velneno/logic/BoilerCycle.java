/*
 * Runs a boiler's burn and cook counters one tick at a time. tick spends burn, asks for new fuel
 * only when burn is spent and a batch can be processed, and returns true on the tick a batch
 * finishes. state and restore let the counters be saved and reloaded, and restore clamps negative
 * values to zero.
 */
package velneno.logic;

import java.util.function.Supplier;

public final class BoilerCycle {
  public static final int FLUID_CAPACITY = 16_000, BATCH = 1_000, ESSENTIA_CAPACITY = 50;

  public record Fuel(int ticks, boolean boosted) {
    public Fuel { ticks = Math.max(0, ticks); }
  }

  private int burn, currentBurn, cook;
  private boolean boosted;

  public record State(int burn, int currentBurn, int cook, boolean boosted) {}
  public State state() { return new State(burn, currentBurn, cook, boosted); }
  public void restore(State state) {
    burn = Math.max(0, state.burn());
    currentBurn = Math.max(0, state.currentBurn());
    cook = Math.max(0, state.cook());
    boosted = state.boosted();
  }
  public int outputInterval() { return boosted ? 20 : 40; }

  public static boolean canProcess(int fluid, long stored, long produced) {
    // Needs a full batch of fluid and a result that fits: with stored 45 and produced 5 it passes,
    // with stored 46 it fails. Writing the check as a subtraction avoids overflowing stored +
    // produced.
    return fluid >= BATCH && stored >= 0 && produced > 0 && produced <= ESSENTIA_CAPACITY
      && stored <= ESSENTIA_CAPACITY - produced;
  }

  public static int duration(int produced, int bellows) {
    // Each bellows, clamped to 0..6, cuts 12.5% off produced * 10 ticks; produced 4 with 2 bellows
    // gives 40 * 0.75 = 30, 6 bellows give 10, and the result is never below 1.
    return Math.max(1, (int) (produced * 10L * (1.0 - 0.125 * Math.max(0, Math.min(6, bellows)))));
  }

  public boolean tick(int fluid, long stored, int produced, int bellows, Supplier<Fuel> fuel) {
    if (burn > 0) burn--;
    boolean ready = canProcess(fluid, stored, produced);
    // The fuel supplier is called only when burn is zero and processing is possible; a zero-tick
    // fuel keeps the old boosted flag and lets cooking reset below.
    if (burn == 0 && ready) {
      var next = fuel.get();
      burn = next.ticks();
      currentBurn = burn;
      if (burn > 0) boosted = next.boosted();
    }
    // Losing either fuel or a valid input discards all cook progress.
    if (burn <= 0 || !ready) { cook = 0; return false; }
    if (cook < Integer.MAX_VALUE) cook++;
    if (cook < duration(produced, bellows)) return false;
    cook = 0;
    return true;
  }
}
