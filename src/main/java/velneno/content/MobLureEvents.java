package velneno.content;

import java.util.OptionalDouble;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Redirects ender teleports of untargeted mobs towards the nearest active lure.
@Mod.EventBusSubscriber(modid = "velneno")
public final class MobLureEvents {
	@SubscribeEvent
	public static void teleport(EntityTeleportEvent.EnderEntity event) {
		if (!(event.getEntity() instanceof Mob mob) || mob.m_9236_().f_46443_ || mob.m_5448_() != null) {
			return;
		}

		MobLureBlockEntity lure = MobLureBlockEntity.nearest(mob);

		if (lure == null) {
			return;
		}

		BlockPos p = lure.m_58899_();
		double dx = p.m_123341_() + 0.5 - mob.m_20185_();
		double dz = p.m_123343_() + 0.5 - mob.m_20189_();

		// Within four blocks horizontally of the lure the teleport is simply cancelled
		if (dx * dx + dz * dz <= 16) {
			event.setCanceled(true);
			return;
		}

		double x = p.m_123341_() + (mob.m_217043_().m_188499_() ? 1 : -1);
		double y = p.m_123342_();
		double z = p.m_123343_() + (mob.m_217043_().m_188499_() ? 1 : -1);

		OptionalDouble landing = TeleportLandingAccess.find(mob, new Vec3(x, y, z));

		// No landing spot, or one more than five blocks below the target, cancels the teleport
		if (landing.isEmpty() || y - landing.getAsDouble() > 5) {
			event.setCanceled(true);
			return;
		}

		event.setTargetX(x);
		event.setTargetY(y);
		event.setTargetZ(z);
	}

	private MobLureEvents() {
	}
}
