/*
 * Counts elapsed ticks toward a target, where running means elapsed is below target and stopping
 * sets elapsed equal to it. tick advances the count, setInput reacts to redstone edges, and flip
 * restarts, stops or reverses the count by flip mode. Reaching the target starts a 5-tick pulse
 * and, with repeat, flips again. signal and comparator only read this state, and restore clamps
 * saved values before reapplying modes through configure.
 */
package velneno.logic;

/** Pure tick/redstone state machine for the hourglass block entity. */
public final class HourglassTimer {
    /**
     * Both start at 100, so a new timer is idle until flipped.
     */
    private int target = 100, elapsed = 100, pulse;
    private int signalMode = 1, flipMode, inputMode = 1;
    private boolean input, flipped, repeat;

    public int target() { return target; }
    public int elapsed() { return elapsed; }
    public int pulse() { return pulse; }
    public int signalMode() { return signalMode; }
    public int flipMode() { return flipMode; }
    public int inputMode() { return inputMode; }
    public boolean input() { return input; }
    public boolean flipped() { return flipped; }
    public boolean repeat() { return repeat; }
    public boolean running() { return elapsed < target; }
    /**
     * Input mode 2 blocks the timer while powered and mode 3 while unpowered; a blocked timer
     * cannot flip and is stopped.
     */
    public boolean gated() { return (inputMode == 2 && input) || (inputMode == 3 && !input); }
    /**
     * Rounds up to whole seconds: 21 ticks left reports 2.
     */
    public int remainingSeconds() { return (target - elapsed + 19) / 20; }
    /**
     * While running, elapsed ranges over 1..target-1, so the output stays in 1..14; 50 of 100
     * ticks gives 8.
     */
    public int comparator() { return running() && elapsed > 0 ? 1 + (int) (14L * elapsed / target) : 0; }

    public int signal() {
        return switch (signalMode) {
            case 1 -> pulse > 0 ? 15 : 0;
            case 2 -> flipped && running() ? 15 : 0;
            case 3 -> running() ? 15 : 0;
            case 4 -> running() && !(repeat && pulse > 0) ? 15 : 0;
            default -> 0;
        };
    }

    /** Changes the duration while keeping the current running state. */
    public void setSeconds(int seconds) {
        int next = Math.max(1, Math.min(3600, seconds)) * 20;
        // Capping at next-1 keeps a running timer running under a shorter duration; an idle one
        // stays idle.
        elapsed = running() ? Math.min(elapsed, next - 1) : next;
        target = next;
    }

    public void configure(int signal, int flip, int reaction, boolean loop) {
        if (signal < 0 || signal > 4 || flip < 0 || flip > 2 || reaction < 0 || reaction > 3)
            throw new IllegalArgumentException("Invalid hourglass mode");
        signalMode = signal; flipMode = flip; inputMode = reaction; repeat = loop;
        // A mode change that blocks under the current input stops a running count at once.
        if (gated() && running()) stop();
    }

    /**
     * Sets the level without the edge reactions of setInput.
     */
    public void initialInput(boolean value) { input = value; }

    public void setInput(boolean value) {
        if (value == input) return;
        input = value;
        // Mode 1 flips only on a rising edge; mode 0 just records the level.
        if (inputMode == 1 && value) flip();
        else if (inputMode == 2 || inputMode == 3) {
            if (gated()) { if (running()) stop(); } else flip();
        }
    }

    public boolean flip() {
        if (gated()) return false;
        flipped = !flipped;
        // Mode 1 restarts from zero, mode 2 toggles between stopped and restarted, and mode 0
        // reverses the sand, so 30 of 100 elapsed becomes 70.
        elapsed = switch (flipMode) {
            case 1 -> 0;
            case 2 -> running() ? target : 0;
            default -> target - elapsed;
        };
        return true;
    }

    private void stop() { elapsed = target; }

    public void tick() {
        if (pulse > 0) pulse--;
        if (gated() && running()) stop();
        if (running() && ++elapsed == target) {
            pulse = 5;
            // A finished count has elapsed equal to target, so every flip mode restarts it from
            // zero here.
            if (repeat) flip();
        }
    }

    public void restore(int ticks, int counted, int pulseTicks, int signal, int flip,
                        int reaction, boolean powered, boolean inverted, boolean loop) {
        // 20..72000 ticks matches the 1..3600 seconds allowed by setSeconds.
        target = Math.max(20, Math.min(72_000, ticks));
        elapsed = Math.max(0, Math.min(target, counted));
        pulse = Math.max(0, Math.min(5, pulseTicks));
        input = powered;
        flipped = inverted;
        configure(Math.max(0, Math.min(4, signal)), Math.max(0, Math.min(2, flip)),
            Math.max(0, Math.min(3, reaction)), loop);
    }
}
