/*
 * Tests InfinityJarBuffer: it holds one selected aspect up to 64, turns away other aspects, and
 * refills one unit per tick(true).
 */
package velneno.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class InfinityJarBufferTest {
    @Test
    void holdsOneAspectAndRefillsToSixtyFour() {
        var jar = new InfinityJarBuffer();
        jar.select("ignis");
        // Inserting an unselected aspect returns all 3 units; inserting 100 ignis returns 37 and
        // fills the jar to 64.
        assertEquals(3, jar.insert("aqua", 3));
        assertEquals(37, jar.insert("ignis", 100));
        assertEquals(64, jar.amount());
        assertTrue(jar.extract("ignis", 40));
        assertEquals(24, jar.amount());
        // Each refill tick adds one unit: 24 becomes 25, and 100 more ticks stop at the 64 cap.
        jar.tick(true);
        assertEquals(25, jar.amount());
        for (int i = 0; i < 100; i++) jar.tick(true);
        assertEquals(64, jar.amount());
        assertFalse(jar.extract("aqua", 1));
    }

    @Test
    void whileRefillingItNeverRunsDry() {
        var jar = new InfinityJarBuffer();
        jar.select("ignis");
        // After one refill tick from empty, taking 2 still succeeds and leaves 2 in the jar, so a
        // refilling jar does not empty.
        jar.tick(true);
        assertTrue(jar.extract("ignis", 2));
        assertEquals(2, jar.amount());
    }
}
