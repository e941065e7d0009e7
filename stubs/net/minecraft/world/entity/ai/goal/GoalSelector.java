// Stand-in for Minecraft's GoalSelector: starts, stops and ticks goals by priority and flags.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Offers no disabled-flag control, so goals cannot be switched off by flag as in the game.
 */
public class GoalSelector {
    private final Set<WrappedGoal> goals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> locks = new EnumMap<>(Goal.Flag.class);

    public void m_25352_(int priority, Goal goal) { goals.add(new WrappedGoal(priority, goal)); } // addGoal
    public Set<WrappedGoal> m_148105_() { return goals; } // getAvailableGoals

    public void tick() {
        locks.values().removeIf(held -> !goals.contains(held));
        List<WrappedGoal> all = goals.stream().sorted(Comparator.comparingInt(w -> w.priority)).toList();
        for (WrappedGoal w : all)
            if (w.running && (!w.m_26015_().m_8045_() || w.m_26015_().getFlags().stream().anyMatch(f -> locks.get(f) != w))) stop(w);
        for (WrappedGoal w : all) {
            if (w.running || !w.m_26015_().getFlags().stream().allMatch(f -> free(f, w)) || !w.m_26015_().m_8036_()) continue;
            for (Goal.Flag f : w.m_26015_().getFlags()) {
                WrappedGoal held = locks.put(f, w);
                if (held != null && held != w) stop(held);
            }
            w.running = true;
            w.m_26015_().m_8056_();
        }
        for (WrappedGoal w : all) if (w.running) w.m_26015_().m_8037_();
    }

    private boolean free(Goal.Flag flag, WrappedGoal w) {
        WrappedGoal held = locks.get(flag);
        return held == null || held.priority > w.priority && held.m_26015_().isInterruptable();
    }

    private void stop(WrappedGoal w) {
        w.running = false;
        w.m_26015_().m_8041_();
        locks.values().removeIf(held -> held == w);
    }
}
