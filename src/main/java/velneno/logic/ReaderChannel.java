/*
 * Turns an AspectReading into a signal: mode 0 is off, mode 1 gives total fill, mode 2 the fullest
 * aspect, mode 3 the emptiest, and mode 4 the number of aspects. A non-zero capacity overrides the
 * reading's own capacities, a non-empty filter restricts the result to one aspect, and inverted
 * subtracts the signal from 15.
 */
package velneno.logic;

public record ReaderChannel(int mode, int capacity, int direction, boolean inverted) {

    public static final int[] CAPACITIES = {0, 1, 8, 16, 25, 32, 50, 64, 100, 125};

    public ReaderChannel {
        // Direction 1 is rejected along with values outside 0..6, and capacity may be at most 2^30
        // − 1.
        if (mode < 0 || mode > 4 || capacity < 0 || capacity > (1 << 30) - 1
                || direction < 0 || direction > 6 || direction == 1) {
            throw new IllegalArgumentException("Invalid vis reader channel");
        }
    }

    public int evaluate(AspectReading reading, String filter) {
        if (mode == 0 || !reading.valid()) {
            return 0;
        }
        int signal;
        if (mode == 4) {
            // The count is capped at 15 when inverted, so the inverted signal is never negative;
            // otherwise it may reach 99.
            signal = Math.min(inverted ? 15 : 99, reading.contents().size());
        } else {
            var totalCapacity = capacity > 0 ? (long) capacity : reading.totalCapacity();
            var individualCapacity = capacity > 0
                    ? (long) capacity
                    : reading.individualCapacity();
            // When the individual capacity is missing or zero, it falls back to the total.
            if (individualCapacity < 1) {
                individualCapacity = totalCapacity;
            }
            if (filter != null && !filter.isEmpty()) {
                // Per-aspect capacity applies only with no override and when the reading reports
                // it; otherwise mode 1 uses the total and the other modes use the individual
                // capacity.
                var perAspectCapacity = capacity == 0 && reading.perAspectCapacity()
                        ? reading.capacities().getOrDefault(filter, 0)
                        : mode == 1 ? totalCapacity : individualCapacity;
                signal = proportion(reading.contents().getOrDefault(filter, 0), perAspectCapacity);
            } else if (mode == 1) {
                var total = 0L;
                for (var amount : reading.contents().values()) {
                    total += Math.max(0, amount);
                }
                signal = proportion(total, totalCapacity);
            } else {
                // The maximum starts at 0 and the minimum at 15; if no aspect is considered, the
                // signal is 0.
                signal = mode == 2 ? 0 : 15;
                var found = false;
                for (var entry : reading.contents().entrySet()) {
                    var perAspectCapacity = capacity == 0 && reading.perAspectCapacity()
                            ? reading.capacities().getOrDefault(entry.getKey(), 0)
                            : individualCapacity;
                    if (reading.perAspectCapacity() && capacity == 0 && perAspectCapacity <= 0) {
                        continue;
                    }
                    var value = proportion(entry.getValue(), perAspectCapacity);
                    signal = mode == 2 ? Math.max(signal, value) : Math.min(signal, value);
                    found = true;
                }
                if (!found) {
                    signal = 0;
                }
            }
        }
        return inverted ? 15 - signal : signal;
    }

    /**
     * A non-empty amount below capacity maps to 1..14; for example, 50 of 100 gives 1 + 7 = 8.
     */
    public static int proportion(long amount, long capacity) {
        if (amount <= 0 || capacity <= 0) {
            return 0;
        }
        if (amount >= capacity) {
            return 15;
        }
        return 1 + (int) (14D * amount / capacity);
    }
}
