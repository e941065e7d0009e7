/*
 * Grants nether-observation research once a player has both scanned and killed a creature of a
 * supported family. Successful Thaumcraft entity scans and deaths caused by a server player both
 * feed record. record maps the entity type to a family and stores a per-family "scan" or "kill"
 * marker in the player's KnowledgeSavedData. When both markers are present it also adds that
 * family's rune research marker.
 */
package velneno.content;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.research.KnowledgeSavedData;
import tc4revival.research.ScanTarget;

import thaumcraft.api.research.ScanEvent;

@Mod.EventBusSubscriber(modid = "velneno")
public final class NetherResearchEvents {
	private NetherResearchEvents() {
	}

	/**
	 * Returns null for any unlisted type, which makes record ignore the entity; skeletons and
	 * wither skeletons share one family.
	 */
	private static String family(Entity entity) {
		return switch (ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString()) {
			case "minecraft:zombified_piglin" -> "ZOMBIE";
			case "minecraft:skeleton", "minecraft:wither_skeleton" -> "SKELETON";
			case "minecraft:ghast" -> "GHAST";
			case "minecraft:magma_cube" -> "SLIME";
			case "velneno:nether_wisp" -> "WISP";
			case "thaumcraft:fire_bat" -> "BAT";
			default -> null;
		};
	}

	private static void record(ServerPlayer player, Entity entity, String action) {
		String family = family(entity);
		if (family == null) {
			return;
		}

		KnowledgeSavedData data = KnowledgeSavedData.get(player.f_8924_);
		String prefix = "velneno:nether_observation/" + family + "/";
		// A read-only snapshot is checked first so an already recorded action skips the update
		// entirely; a player with no stored knowledge counts as not complete.
		boolean wasComplete = data.snapshot(player.m_20148_())
				.map(knowledge -> knowledge.researchMarkers().contains(prefix + action))
				.orElse(false);
		if (wasComplete) {
			return;
		}

		data.update(player.m_20148_(), player.m_217043_()::m_188503_, knowledge -> {
			knowledge.rememberResearch(prefix + action);
			// The check runs after the current action is added, so whichever of scan or kill comes
			// second adds the rune marker; scanning a ghast and later killing one adds
			// "@velneno:NETHERRUNE_GHAST".
			if (knowledge.researchMarkers().contains(prefix + "scan") && knowledge.researchMarkers().contains(prefix + "kill")) {
				knowledge.rememberResearch("@velneno:NETHERRUNE_" + family);
			}
			return null;
		});
	}

	@SubscribeEvent
	public static void scan(ScanEvent event) {
		if (!event.getScanResult().succeeded() || !(event.getTarget().continuity() instanceof ScanTarget.Entity target)) {
			return;
		}
		// The scanned entity is found by UUID in the player's level; if it is no longer there,
		// nothing is recorded.
		Entity entity = event.getPlayer().m_284548_().m_8791_(target.uuid());
		if (entity != null) {
			record(event.getPlayer(), entity, "scan");
		}
	}

	@SubscribeEvent
	public static void death(LivingDeathEvent event) {
		// Only deaths whose damage source names a server player as its entity count as kills.
		if (event.getSource().m_7639_() instanceof ServerPlayer player) {
			record(player, event.getEntity(), "kill");
		}
	}
}
