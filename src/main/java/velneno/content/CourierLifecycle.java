/*
 * Tracks golems that carry the delivery task and hands their unfinished jobs to per-dimension
 * cleanup records. A job names its dimension, a Core position, a Book UUID and a Claim number, and
 * release files these with the golem's UUID in the named dimension's cleanup data. Golems that
 * keep the task but have no job are queued per level and lose the task at the end of that level's
 * tick.
 */
package velneno.content;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import tc4revival.content.GolemEntity;

import thaumcraft.api.golems.GolemApi;

@Mod.EventBusSubscriber(modid = "velneno")
public final class CourierLifecycle {
    /**
     * Weak keys let an unloaded level drop its entry, and the set ignores a golem that is queued
     * twice.
     */
    private static final Map<ServerLevel, Set<UUID>> RESTORE = new WeakHashMap<>();

    /** Queues a golem whose delivery task is cleared at the end of its level's tick. */
    public static void completed(GolemEntity golem) {
        if (golem.m_9236_() instanceof ServerLevel level)
            RESTORE.computeIfAbsent(level, ignored -> new HashSet<>()).add(golem.m_20148_());
    }

    @SubscribeEvent
    public static void joined(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof GolemEntity golem
                && event.getLevel() instanceof ServerLevel level) {
            CompoundTag job = golem.configuration().addonData(InventariumDeliveryGoal.ID);
            // Example: a job saved with "minecraft:overworld" on a golem joining the nether fails
            // this test, so the job goes to the overworld's cleanup data and is emptied; the task
            // is still set, so the check below queues the golem.
            if (job.m_128441_("Dimension")
                    && !job.m_128461_("Dimension").equals(level.m_46472_().m_135782_().toString())) {
                release(golem, job);
                GolemApi.data(golem, InventariumDeliveryGoal.ID, new CompoundTag());
            }
        }
        // A golem that joins with the delivery task but no job data is queued for clearing.
        if (event.getEntity() instanceof GolemEntity golem && InventariumDeliveryGoal.ID
                .equals(golem.configuration().customTask())
                && golem.configuration().addonData(InventariumDeliveryGoal.ID).m_128456_())
            completed(golem);
    }

    @SubscribeEvent
    public static void endTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        // Removing the set, rather than reading it, handles each queued golem once; golems queued
        // after this point start a new set.
        Set<UUID> pending = RESTORE.remove(level);
        if (pending == null) return;
        for (UUID id : pending) {
            // Re-checked because the golem may have died, changed task or taken a new job since it
            // was queued.
            if (!(level.m_8791_(id) instanceof GolemEntity golem) || !golem.m_6084_()
                    || !InventariumDeliveryGoal.ID.equals(golem.configuration().customTask())
                    || !golem.configuration().addonData(InventariumDeliveryGoal.ID).m_128456_())
                continue;
            // Keeps material and appearance but drops the custom task.
            GolemApi.configure(golem, golem.configuration().customMaterial(), null,
                    golem.configuration().blockAppearance());
        }
    }

    private static void release(GolemEntity golem, CompoundTag job) {
        // Nothing is filed without a server level, a Book UUID and a Core compound; a dimension
        // that cannot be parsed or has no loaded level also drops the job.
        if (!(golem.m_9236_() instanceof ServerLevel current) || !job.m_128403_("Book")
                || !job.m_128425_("Core", 10)) return;
        ServerLevel owner = current;
        if (job.m_128441_("Dimension")) {
            ResourceLocation dimension = ResourceLocation.m_135820_(job.m_128461_("Dimension"));
            if (dimension == null) return;
            owner = current.m_7654_().m_129880_(ResourceKey.m_135785_(Registries.f_256858_, dimension));
        }
        if (owner != null)
            CourierCleanupData.get(owner).add(NbtUtils.m_129239_(job.m_128469_("Core")),
                    job.m_128342_("Book"), job.m_128454_("Claim"), golem.m_20148_());
    }

    // Releases the leftover job of a golem whose delivery task is no longer attached.
    @SubscribeEvent
    public static void livingTick(LivingEvent.LivingTickEvent event) {
        // Only a server-side golem whose task was replaced while job data remained gets past here.
        if (!(event.getEntity() instanceof GolemEntity golem) || golem.m_9236_().f_46443_
                || InventariumDeliveryGoal.ID.equals(golem.configuration().customTask())) return;
        CompoundTag job = golem.configuration().addonData(InventariumDeliveryGoal.ID);
        if (job.m_128456_()) return;
        release(golem, job);
        // Clearing after release stops the next tick from filing the same job again.
        GolemApi.data(golem, InventariumDeliveryGoal.ID, new CompoundTag());
    }

    @SubscribeEvent
    public static void removed(EntityLeaveLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel) || !(event.getEntity() instanceof GolemEntity golem)) return;
        Entity.RemovalReason reason = golem.m_146911_();
        // Other reasons, such as chunk unloading, keep the job on the saved golem; this path files
        // the job but leaves the data in place.
        if (reason == Entity.RemovalReason.KILLED || reason == Entity.RemovalReason.DISCARDED
                || reason == Entity.RemovalReason.CHANGED_DIMENSION)
            release(golem, golem.configuration().addonData(InventariumDeliveryGoal.ID));
    }

    private CourierLifecycle() {}
}
