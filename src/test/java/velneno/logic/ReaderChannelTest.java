/*
 * Tests ReaderChannel.evaluate, which turns an AspectReading into a 0-15 signal by mode, optional
 * aspect, channel capacity and invert flag, and proportion, which scales a value to that range.
 */
package velneno.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ReaderChannelTest {
    /**
     * Jar reading: ignis 32 and aqua 64, with 128 and 64 as the other two figures the modes scale
     * against.
     */
    private static final AspectReading JARS = new AspectReading(Map.of("ignis", 32, "aqua", 64), Map.of(), 128, 64, false, true);

    @Test
    void modesReadTotalsHighestLowestOrKinds() {
        // Mode 1 reads the 96 total as 11, mode 2 reads the highest (aqua, full) as 15, mode 3
        // reads the lowest (ignis, half) as 8, and mode 4 reads the 2 kinds as 2.
        assertEquals(11, new ReaderChannel(1, 0, 0, false).evaluate(JARS, null));
        assertEquals(15, new ReaderChannel(2, 0, 0, false).evaluate(JARS, null));
        assertEquals(8, new ReaderChannel(3, 0, 0, false).evaluate(JARS, null));
        assertEquals(2, new ReaderChannel(4, 0, 0, false).evaluate(JARS, null));
        assertEquals(8, new ReaderChannel(2, 0, 0, false).evaluate(JARS, "ignis"));
        // The invert flag turns 8 into 7, which is 15 minus 8; a missing reading gives 0.
        assertEquals(7, new ReaderChannel(3, 0, 0, true).evaluate(JARS, null));
        assertEquals(0, new ReaderChannel(1, 0, 0, false).evaluate(AspectReading.MISSING, null));
    }

    @Test
    void aSetCapacityReplacesTheTargetsAndBadChannelsAreRefused() {
        // A channel capacity of 16 replaces the reading's own target, so ignis's 32 reads as a
        // full 15.
        assertEquals(15, new ReaderChannel(2, 16, 0, false).evaluate(JARS, "ignis"));
        // Zero maps to 0, but 1 of 100 still reads 1, so any nonzero amount shows a signal.
        assertEquals(0, ReaderChannel.proportion(0, 10));
        assertEquals(1, ReaderChannel.proportion(1, 100));
        assertThrows(IllegalArgumentException.class, () -> new ReaderChannel(1, 0, 1, false));
    }
}
