/*
 * Hooks Forge ender-teleport events for non-player living entities and turns equipped disjunction
 * rings of nearby players into damage on the teleporting entity. The handler first makes sure a
 * landing exists. It then gathers players near the origin, each with the summed damage of their
 * rings. Only if that damage alone stays below the entity's m_21223_ value does it also gather
 * players near the destination, leaving out those already counted. Each player then hits the
 * entity in turn, and the teleport is cancelled as soon as the entity dies. Particles and sounds
 * mark each side that contributed. Gathering is what calls each ring's damageAndPay, so the order
 * of the two searches decides which players pay.
 */
package velneno.content;

import velneno.logic.DisjunctionRules;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.IItemHandlerModifiable;

import tc4revival.content.TCSounds;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

@Mod.EventBusSubscriber(modid = "velneno")
public final class EnderDisjunctionEvents {
    private EnderDisjunctionEvents() {
    }

    // Players in range of the point whose equipped rings deal damage, with the damage each deals
    private static Map<ServerPlayer, Float> nearby(LivingEntity entity, Vec3 target, Set<ServerPlayer> omit) {
        // Insertion order is kept, so hits land in the order players were found, origin players
        // first, since putAll appends arrivals after them.
        LinkedHashMap<ServerPlayer, Float> result = new LinkedHashMap<>();
        for (var candidate : entity.m_9236_().m_6907_()) {
            // Anything that is not a ServerPlayer, any player in omit, and players failing either
            // state check are skipped before any ring is charged.
            if (!(candidate instanceof ServerPlayer player) || omit.contains(player) || player.m_5833_() || !player.m_6084_()) {
                continue;
            }
            Vec3 delta = player.m_20182_().m_82546_(target);
            // The range test uses the offset from the target point to the player, split into its
            // three axes.
            if (!DisjunctionRules.inRange(delta.f_82479_, delta.f_82480_, delta.f_82481_)) {
                continue;
            }
            Optional<ICuriosItemHandler> inventory = CuriosApi.getCuriosInventory(player).resolve();
            // Players without a Curios inventory add nothing and pay nothing.
            if (inventory.isEmpty()) {
                continue;
            }
            IItemHandlerModifiable equipped = inventory.get().getEquippedCurios();
            ArrayList<Integer> values = new ArrayList<>();
            for (int slot = 0; slot < equipped.getSlots(); slot++) {
                if (equipped.getStackInSlot(slot).m_41720_() instanceof EnderDisjunctionRingItem ring) {
                    // Every matching ring in every equipped slot is counted separately, and this
                    // call may spend vis, so being found by a search already charges the player.
                    values.add(ring.damageAndPay(player));
                }
            }
            // The per-ring values are combined by DisjunctionRules.damage. A player whose total is
            // not positive is left out, for example one whose only rings are greater rings they
            // could not pay for.
            float damage = DisjunctionRules.damage(values);
            if (damage > 0.0F) {
                result.put(player, damage);
            }
        }
        return result;
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void teleport(EntityTeleportEvent.EnderEntity event) {
        // Players, entities failing the level-flag or liveness check, and non-living entities pass
        // through untouched.
        if (!(event.getEntity() instanceof LivingEntity entity) || entity instanceof Player
                || entity.m_9236_().f_46443_ || !entity.m_6084_()) {
            return;
        }
        Vec3 destination = new Vec3(event.getTargetX(), event.getTargetY(), event.getTargetZ());
        // Without a landing the teleport is left alone and no ring is charged.
        if (TeleportLandingAccess.find(entity, destination).isEmpty()) {
            return;
        }
        Vec3 origin = entity.m_20182_();
        Map<ServerPlayer, Float> damage = nearby(entity, origin, Set.of());
        boolean leaving = !damage.isEmpty();
        float sourceDamage = 0.0F;
        for (float f : damage.values()) {
            sourceDamage += f;
        }
        boolean arriving = false;
        // Example: m_21223_ value 20, origin damage 8, so the arrival search runs. If it adds 15,
        // the total is 23 ≥ 20 and the entity is moved to the destination before being hit. Had
        // the origin dealt 20 or more, no arrival player would be searched or charged.
        if (sourceDamage < entity.m_21223_()) {
            // Passing the origin players as omit keeps a player in range of both points from
            // hitting or paying twice.
            Map<ServerPlayer, Float> arrivals = nearby(entity, destination, damage.keySet());
            arriving = !arrivals.isEmpty();
            damage.putAll(arrivals);
        }
        // When no player dealt damage, the teleport goes ahead unchanged.
        if (damage.isEmpty()) {
            return;
        }
        float total = 0.0F;
        for (float f : damage.values()) {
            total += f;
        }
        // Only the arrival side is lethal: move the entity there first
        if (sourceDamage < entity.m_21223_() && total >= entity.m_21223_()) {
            entity.m_146884_(destination);
        }
        for (Map.Entry<ServerPlayer, Float> entry : damage.entrySet()) {
            // The field is zeroed before every hit, not once before the loop, because each hit may
            // set it again.
            entity.f_19802_ = 0;
            // Each hit is attributed to its player as both the direct and the causing entity.
            entity.m_6469_(entity.m_269291_()
                    .m_269104_(entry.getKey(), entry.getKey()), entry.getValue());
            if (!entity.m_6084_()) {
                // A death cancels the teleport and stops the remaining hits, though those players
                // were already charged during gathering.
                event.setCanceled(true);
                break;
            }
        }
        if (entity.m_9236_() instanceof ServerLevel server) {
            // Feedback plays only at a side where some player dealt damage. Arriving stays false
            // when the arrival search was skipped.
            if (leaving) {
                feedback(server, origin);
            }
            if (arriving) {
                feedback(server, destination);
            }
        }
    }

    private static void feedback(ServerLevel level, Vec3 pos) {
        // Both the particles and the two ICE sounds are centred one block above pos. The sounds
        // differ in volume and in base pitch, 1.2 versus 0.4, each raised by a quarter of a random
        // float.
        level.m_8767_(ParticleTypes.f_123789_, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, 24, 0.5, 1.0, 0.5, 0.1);
        level.m_6263_(null, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, TCSounds.ICE.get(),
                SoundSource.HOSTILE, 0.5F, 1.2F + level.f_46441_.m_188501_() / 4.0F);
        level.m_6263_(null, pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_, TCSounds.ICE.get(),
                SoundSource.HOSTILE, 0.3F, 0.4F + level.f_46441_.m_188501_() / 4.0F);
    }
}
