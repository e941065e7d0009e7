/*
 * Computes transfer amounts. The amount method sizes a single move by mode and a filter limit. The
 * share method splits an amount among collectors in proportion to their fractions, carrying
 * fractional remainders between calls so that small shares eventually round up to a whole unit.
 */
package velneno.logic;

public final class PilferRules {

    public record Limit(long maximum, int overridesMode) {
        public Limit {
            maximum = Math.max(0, maximum);
        }

        public static Limit unlimited() {
            return new Limit(Long.MAX_VALUE, -1);
        }
    }

    /**
     * Mode 1 tops the destination up to a fraction of the combined total, mode 2 leaves the
     * desired count in the source, and mode 3 fills the destination to the desired count. For
     * example, in mode 1 with fraction 0.5, source 10 and destination 2, ceil(6) − 2 = 4. The
     * result is capped by source, room and the filter maximum.
     */
    public static int amount(int mode, double fraction, int desired,
                             long source, long destination, int room, Limit filter) {
        if (mode < 1 || mode > 3 || source <= 0 || room <= 0) {
            return 0;
        }
        var wanted = filter.overridesMode == mode
                ? filter.maximum
                : switch (mode) {
            case 1 -> (long) Math.ceil(((double) source + destination) * boundedFraction(fraction)) - destination;
            case 2 -> source - Math.max(0, desired);
            default -> Math.max(0, desired) - destination;
        };
        return (int) Math.max(0L, Math.min(Math.min(source, room), Math.min(wanted, filter.maximum)));
    }

    public static double boundedFraction(double value) {
        // Non-finite values fall back to 0.5.
        return Double.isFinite(value) ? Math.max(0, Math.min(1, value)) : 0.5;
    }

    public record Share(int[] amounts, double[] remainders) {
        public Share {
            // Arrays are cloned on the way in and the way out, so callers cannot alter a share's
            // contents.
            amounts = amounts.clone();
            remainders = remainders.clone();
        }

        @Override
        public int[] amounts() {
            return amounts.clone();
        }

        @Override
        public double[] remainders() {
            return remainders.clone();
        }
    }

    public static Share share(int added, int available, double[] fractions,
                              int[] room, double[] previous) {
        // The three arrays index the collectors in parallel.
        if (fractions.length != room.length || room.length != previous.length) {
            throw new IllegalArgumentException("Mismatched collectors");
        }
        var count = room.length;
        var result = new int[count];
        var carry = previous.clone();
        var priority = new double[count];
        var totalFraction = 0D;
        for (var i = 0; i < count; i++) {
            if (room[i] > 0) {
                totalFraction += boundedFraction(fractions[i]);
            }
        }
        var remaining = Math.max(0, available);
        for (var i = 0; i < count; i++) {
            carry[i] = Double.isFinite(carry[i]) ? Math.max(0, Math.min(Math.nextDown(1D), carry[i])) : 0;
            if (room[i] <= 0) {
                continue;
            }
            // Fractions are normalised only when their sum exceeds 1; for example, 0.3 and 0.3
            // stay 0.3 each.
            var fraction = boundedFraction(fractions[i]) / Math.max(1D, totalFraction);
            var entitlement = Math.max(0, added) * fraction;
            if (entitlement > room[i]) {
                result[i] = room[i];
                continue;
            }
            if (fraction >= 1D) {
                result[i] = Math.max(0, added);
                continue;
            }
            var whole = (int) Math.floor(entitlement);
            var part = entitlement - whole;
            // The fractional part is added to the carry, and crossing 1 yields an extra unit with
            // priority 1 plus the leftover. For example, an entitlement of 2.4 with a carry of 0.7
            // gives 3 units, a carry of 0.1 and a priority of 1.1.
            if (part > 0) {
                part += carry[i];
                if (part >= 1D) {
                    whole++;
                    part -= 1D;
                    priority[i] = 1D;
                }
                carry[i] = part;
                priority[i] += part;
            }
            result[i] = Math.min(room[i], whole);
        }
        var assigned = new boolean[count];
        // Caps the results by the available amount, serving collectors in descending priority,
        // with ties going to the lower index.
        for (var pass = 0; pass < count; pass++) {
            var best = -1;
            for (var i = 0; i < count; i++) {
                if (!assigned[i] && (best < 0 || priority[i] > priority[best])) {
                    best = i;
                }
            }
            assigned[best] = true;
            result[best] = Math.min(result[best], remaining);
            remaining -= result[best];
        }
        // The returned carry, clamped to [0, 1), is meant to be passed back as previous on the
        // next call.
        return new Share(result, carry);
    }

    private PilferRules() {
    }
}
