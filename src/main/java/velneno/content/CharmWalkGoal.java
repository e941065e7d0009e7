/*
 * Drives a mob straight at a lure block entity as a goal. offer attaches at most one such goal per
 * mob or retargets it, and allowed() gates both starting and continuing. The lure is looked up
 * again on every check, so a lure that is unloaded or gone ends the goal. The tick steers directly
 * rather than following a path, and it counts ticks without progress so that a lure the mob cannot
 * reach is put on a cooldown.
 */
package velneno.content;

import velneno.logic.MobLureRules;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.phys.Vec3;

/**
 * Walks a mob to a mob lure while the lure still reaches it and the mob is not busy with a target
 * it should keep fighting.
 */
public final class CharmWalkGoal extends Goal {
    private final Mob mob;
    private BlockPos target;
    /**
     * Lure position the mob last got stuck on. Together with blockedUntil, a game time, it keeps
     * that lure from running or being taken up again until the time passes.
     */
    private BlockPos blocked;
    /**
     * Reach used in the affects checks, one block beyond the lure's own range: a range of 8 gives
     * 9.
     */
    private double radius;
    private int strength;
    /**
     * Consecutive ticks spent in the same block column; any change of X or Z resets it.
     */
    private int stuck;
    private long blockedUntil;
    private BlockPos previous;
    /**
     * Forward input passed to travel, eased toward 5 each tick.
     */
    private float speed;

    private CharmWalkGoal(Mob mob, MobLureBlockEntity lure) {
        this.mob = mob;
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        assign(lure);
    }

    private void assign(MobLureBlockEntity lure) {
        target = lure.m_58899_().m_7949_();
        radius = lure.range() + 1.0;
        strength = lure.strength();
    }

    private MobLureBlockEntity source() {
        // The block entity is only read when the position is loaded, so a lure in unloaded terrain
        // counts as gone.
        return mob.m_9236_().m_46805_(target) && mob.m_9236_().m_7702_(target) instanceof MobLureBlockEntity lure
                ? lure : null;
    }

    private boolean allowed() {
        MobLureBlockEntity lure = source();
        LivingEntity victim = mob.m_5448_();
        // MobLureRules decides whether the current target should keep the mob busy; with no
        // target, the distance passed is infinity.
        boolean recent = MobLureRules.protectsTarget(victim != null, mob.f_19797_, mob.m_21213_(),
                victim == null ? Double.POSITIVE_INFINITY : mob.m_20280_(victim));
        // Runs only while the mob is alive, the lure exists and still reaches it, no target is
        // protected, and any stuck cooldown on this lure has ended.
        return mob.m_6084_() && lure != null && lure.affects(mob, radius)
                && !recent
                && (!target.equals(blocked) || mob.m_9236_().m_46467_() >= blockedUntil);
    }

    /** Attaches the goal, or moves it to this lure when the current one is weaker or no longer applies. */
    public static void offer(Mob mob, MobLureBlockEntity lure) {
        CharmWalkGoal goal = null;
        // Searches the existing goals, so a mob never gets a second charm goal.
        for (WrappedGoal wrapped : mob.f_21345_.m_148105_()) {
            if (wrapped.m_26015_() instanceof CharmWalkGoal charm) { goal = charm; break; }
        }
        if (goal == null) {
            // Priority -1 puts the goal ahead of goals registered at zero or above.
            mob.f_21345_.m_25352_(-1, new CharmWalkGoal(mob, lure));
            return;
        }
        // For the same lure, only its reach and strength are refreshed.
        if (goal.target.equals(lure.m_58899_())) {
            goal.radius = lure.range() + 1.0;
            goal.strength = lure.strength();
            return;
        }
        // A lure the mob recently got stuck walking to is ignored until the cooldown ends.
        if (goal.blocked != null && goal.blocked.equals(lure.m_58899_())
                && mob.m_9236_().m_46467_() < goal.blockedUntil) return;
        // Keeps the current lure while it is at least as strong and still usable: a current
        // strength of 3 stays when 2 is offered.
        if (goal.strength >= lure.strength() && goal.allowed()) return;
        // Switches only when the new lure reaches the mob, and restarts the stuck count for the
        // new target.
        if (lure.affects(mob, lure.range() + 1.0)) { goal.assign(lure); goal.stuck = 0; }
    }

    @Override public boolean m_8036_() { return allowed(); }
    @Override public boolean m_8045_() { return allowed(); }
    /**
     * Ticked every game tick, so 141 ticks spent in one column trip the cooldown.
     */
    @Override public boolean m_183429_() { return true; }

    @Override public void m_8056_() {
        speed = 0;
        previous = mob.m_20183_();
        // Stops path navigation so that it does not fight the direct steering in the tick.
        mob.m_21573_().m_26573_();
    }
    /**
     * Clears both the eased speed and the mob's own speed, so the mob does not keep walking after
     * the goal ends.
     */
    @Override public void m_8041_() { speed = 0; mob.m_21564_(0); }

    // Steers straight at the lure, easing up to speed and jumping over one-block obstacles.
    @Override public void m_8037_() {
        BlockPos now = mob.m_20183_();
        // Only X and Z are compared, so falling or jumping in place still counts as stuck.
        if (previous != null && previous.m_123341_() == now.m_123341_() && previous.m_123343_() == now.m_123343_()) stuck++;
        else { stuck = 0; previous = now; }
        // Without horizontal progress for too long, block this lure for a short while.
        if (stuck > 140) {
            // Setting blocked makes allowed() fail at the next check, which ends the goal for 100
            // ticks of game time.
            blocked = target;
            blockedUntil = mob.m_9236_().m_46467_() + 100L;
            stuck = 0;
            return;
        }
        double dx = target.m_123341_() + 0.5 - mob.m_20185_();
        double dz = target.m_123343_() + 0.5 - mob.m_20189_();
        // Yaw in degrees from atan2: a lure due +X (dx 1, dz 0) gives -90.
        mob.m_146922_((float) (-Math.atan2(dx, dz) * 180.0 / Math.PI));
        mob.f_20883_ = mob.m_146908_();
        mob.m_21563_().m_24946_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5);
        mob.m_21566_().m_6849_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5, 0.1);
        // Closes 1% of the gap to 5 on each tick: 0, then 0.05, then 0.0995, and so on.
        speed += (5f - speed) * 0.01f;
        Block below = mob.m_9236_().m_8055_(mob.m_20183_().m_7495_()).m_60734_();
        // Jumps only when blocked sideways while on the ground, not standing on a slab or stair,
        // and with the box one block higher free.
        if (mob.f_19862_ && mob.m_20096_() && !(below instanceof SlabBlock) && !(below instanceof StairBlock)
                && mob.m_9236_().m_45756_(mob, mob.m_20191_().m_82386_(0, 1, 0)))
            mob.m_21569_().m_24901_();
        mob.m_7023_(new Vec3(0, 0, speed));
        // Reapplied each tick with a 20-tick duration, so the effect stays on while the goal runs
        // and lapses 20 ticks after it stops.
        mob.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 20, 0));
    }
}
