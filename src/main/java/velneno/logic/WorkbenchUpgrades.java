/*
 * Sums four socket ids into upgrade totals and turns a golem's speed, strength and current heat
 * into a craft time; unrecognized ids add nothing.
 */
package velneno.logic;

public record WorkbenchUpgrades(int speed, int strength, int recipes, boolean fuzzy, int heatThreshold) {
    public static WorkbenchUpgrades from(int[] upgrades) {
        if (upgrades.length != 4) {
            throw new IllegalArgumentException("Four upgrade sockets required");
        }
        int speed = 0;
        int strength = 0;
        int recipes = 1;
        int adjustment = 0;
        boolean fuzzy = false;
        for (int id : upgrades) {
            switch (id) {
                case 0 -> {
                    speed++;
                    adjustment++;
                }
                case 1 -> recipes = Math.min(3, recipes + 1);
                case 3 -> {
                    strength++;
                    adjustment -= 2;
                }
                case 5 -> {
                    if (!fuzzy) {
                        fuzzy = true;
                        adjustment += 3;
                    }
                }
                default -> {
                }
            }
        }
        // Speed sockets lower the threshold by 120 each, strength sockets raise it by 240, and
        // fuzzy lowers it by 360 only once; {0,0,3,5} gives 840.
        return new WorkbenchUpgrades(speed, strength, recipes, fuzzy, 1200 - adjustment * 120);
    }

    public float craftTime(int golemSpeed, int golemStrength, int heat) {
        float goal = Math.max(4.1F, 38 - golemSpeed * speed - golemStrength * strength);
        if (heat > heatThreshold) {
            // Above the threshold the goal scales with heat: goal 34 at heat 1680 with threshold
            // 840 becomes 102, and the result is capped at 200.
            goal = Math.min(200.0F, goal * 1.5F * heat / heatThreshold);
        }
        return goal;
    }
}
