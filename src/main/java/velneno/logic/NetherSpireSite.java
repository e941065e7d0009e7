/*
 * Scans a vertical column upward for the first layer that sits directly above at least three
 * consecutive lava layers and begins a run of 30 air layers. It returns that Y, or empty if no
 * such layer exists.
 */
package velneno.logic;

import java.util.OptionalInt;

public final class NetherSpireSite {

    public interface Column {
        int minimumY();
        int maximumY();
        boolean lavaLayer(int y);
        boolean airLayer(int y);
    }

    public static OptionalInt find(Column world) {
        var lavaRun = 0;
        // The bound y + 30 <= maximumY keeps the 30-layer air probe within the column.
        for (int y = world.minimumY() + 1; y + 30 <= world.maximumY(); y++) {
            if (world.lavaLayer(y)) {
                lavaRun++;
                continue;
            }
            // For example, with lava at 10, 11 and 12, lavaRun is 3 at y = 13, so layers 13
            // through 42 are checked for air.
            if (lavaRun >= 3) {
                var evacuated = true;
                for (var above = 0; above < 30; above++) {
                    if (!world.airLayer(y + above)) {
                        evacuated = false;
                        break;
                    }
                }
                if (evacuated) {
                    return OptionalInt.of(y);
                }
            }
            // The count resets after any non-lava layer, whether or not the air check ran.
            lavaRun = 0;
        }
        return OptionalInt.empty();
    }

    private NetherSpireSite() {
    }
}
