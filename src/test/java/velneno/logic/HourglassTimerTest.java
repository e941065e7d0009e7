/*
 * Tests HourglassTimer: a flip starts the sand running, the timer pulses after the run, and
 * configure sets the signal mode, flip mode, input mode and repeat. The tests also cover the
 * comparator level, reverse and restart flips, input edges and gating, and repeat.
 */
package velneno.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class HourglassTimerTest {
    /**
     * setSeconds must come before flip so the run uses the new length.
     */
    private static HourglassTimer running(int seconds) {
        var timer = new HourglassTimer();
        timer.setSeconds(seconds);
        timer.flip();
        return timer;
    }

    @Test
    void aFlipRunsTheSandThenPulsesForFiveTicks() {
        var timer = running(1);
        assertTrue(timer.running());
        // One second is 20 ticks; once the run ends, the signal holds 15 for five more ticks and
        // then drops to 0.
        for (int i = 0; i < 20; i++) timer.tick();
        assertFalse(timer.running());
        assertEquals(15, timer.signal());
        for (int i = 0; i < 5; i++) timer.tick();
        assertEquals(0, timer.signal());
    }

    @Test
    void signalModesAndComparatorFollowTheRun() {
        var timer = running(2);
        for (int i = 0; i < 20; i++) timer.tick();
        // Halfway through a two-second run (20 of 40 ticks) the comparator reads 8.
        assertEquals(8, timer.comparator());
        // The first configure argument picks the signal mode; modes 3 and 2 both read 15 at this
        // point, 1 second remains, and mode 5 is refused.
        timer.configure(3, 0, 1, false);
        assertEquals(15, timer.signal());
        timer.configure(2, 0, 1, false);
        assertEquals(15, timer.signal());
        assertEquals(1, timer.remainingSeconds());
        assertThrows(IllegalArgumentException.class, () -> timer.configure(5, 0, 0, false));
    }

    @Test
    void flipModesRestartOrReverseTheSand() {
        var reverse = running(2);
        for (int i = 0; i < 10; i++) reverse.tick();
        reverse.flip();
        // A reverse flip after 10 of 40 ticks leaves the sand as if 30 ticks had run.
        assertEquals(30, reverse.elapsed());
        var restart = running(2);
        // With the second configure argument set to 1, a flip restarts the run, so elapsed goes
        // back to 0.
        restart.configure(1, 1, 1, false);
        for (int i = 0; i < 10; i++) restart.tick();
        restart.flip();
        assertEquals(0, restart.elapsed());
    }

    @Test
    void inputRisingEdgeFlipsAndAGateStopsTheRun() {
        var timer = new HourglassTimer();
        // A rising input edge flips an idle timer and starts it. Input mode 2 then stops the run
        // while the input is high and makes flip return false; dropping the input lets it run
        // again.
        timer.setInput(true);
        assertTrue(timer.running());
        timer.configure(1, 0, 2, false);
        assertFalse(timer.running());
        assertFalse(timer.flip());
        timer.setInput(false);
        assertTrue(timer.running());
    }

    @Test
    void repeatFlipsAgainWhenTheSandRunsOut() {
        var timer = running(1);
        // With repeat on, an expired run flips itself again, so the timer keeps running and its
        // orientation toggles.
        timer.configure(1, 0, 1, true);
        boolean flipped = timer.flipped();
        for (int i = 0; i < 20; i++) timer.tick();
        assertTrue(timer.running());
        assertEquals(!flipped, timer.flipped());
    }
}
