/*
 * Tracks a workbench's craft progress, heat and an idle-cooling counter across ticks. passive lets
 * heat drift toward zero, while work advances progress on stationary calls, adds heat and returns
 * true when a craft finishes; state and restore snapshot and reload all three values, with restore
 * clamping them.
 */
package velneno.logic;

import java.util.function.BooleanSupplier;

public final class WorkbenchCycle {
    private int progress;
    private int heat;
    private int idleCoolingTicks;

    public record State(int progress, int heat, int idleCoolingTicks) {
    }

    public State state() {
        return new State(progress, heat, idleCoolingTicks);
    }

    public void restore(State state) {
        progress = Math.max(0, state.progress);
        heat = Math.max(-700, Math.min(12000, state.heat));
        idleCoolingTicks = Math.floorMod(state.idleCoolingTicks, 5);
    }

    public void resetProgress() {
        progress = 0;
    }

    public void passive(boolean hasGolem) {
        if (heat > 0) {
            heat--;
        } else if (heat < 0 && !hasGolem && ++idleCoolingTicks >= 5) {
            heat++;
            idleCoolingTicks = 0;
        }
    }

    public boolean work(WorkbenchUpgrades upgrades, int speed, int strength, boolean stationary,
                        BooleanSupplier cool) {
        // The cool supplier is only called once heat exceeds the threshold, and a true answer
        // drops heat to -700 before the craft check.
        if (heat > upgrades.heatThreshold() && cool.getAsBoolean()) {
            heat = -700;
        }
        if (progress >= upgrades.craftTime(speed, strength, heat)) {
            progress = 0;
            heat = Math.min(12000, heat + 10);
            return true;
        }
        if (stationary) {
            progress++;
            heat = Math.min(12000, heat + 5);
        }
        return false;
    }

    public boolean slowsGolem(WorkbenchUpgrades upgrades) {
        return heat > upgrades.heatThreshold() + 5;
    }
}
