/*
 * Tries to spawn count mobs for a rune in a column below origin and returns a delay in ticks: 0
 * when at least one mob spawned, otherwise at least 10. Each mob comes from the NetherRune
 * extension when one is given, or else from the entity type named by the rune's output. A mob is
 * skipped, and the delay raised, when it can't be made, is already live or removed, nine similar
 * mobs are nearby, or none of ten random placements passes the checks.
 */
package velneno.content;

import velneno.api.NetherRune;
import velneno.logic.NetherRuneCatalog;

import com.mojang.logging.LogUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.registries.ForgeRegistries;

final class NetherSummoning {
	/**
	 * With no extension, every mob is built from the rune's output entity id.
	 */
	static int spawn(ServerLevel level, BlockPos origin, int depth, NetherRuneCatalog.Definition rune, int count) {
		return spawn(level, origin, depth, rune, count, null, null);
	}

	static int spawn(
		ServerLevel level,
		BlockPos origin,
		int depth,
		NetherRuneCatalog.Definition rune,
		int count,
		NetherRune extension,
		BlockState runeState
	) {
		if (count <= 0) {
			return 0;
		}
		int delay = 0;
		boolean any = false;
		// Vertical centre of a column depth blocks tall ending at origin: origin y 64 with depth 3
		// gives 63.0, and depth 1 gives 64.0.
		double middle = origin.m_123342_() - (depth - 1) / 2.0D;
		for (int n = 0; n < count; n++) {
			Mob mob;
			if (extension != null) {
				mob = extension.createCreature(runeState, level);
			} else {
				ResourceLocation typeId = ResourceLocation.m_135820_(rune.output());
				EntityType<?> type = typeId == null ? null : ForgeRegistries.ENTITY_TYPES.getValue(typeId);
				// For the "skeleton" rune, m_188503_(5) returns 1 to 4 in four cases out of five,
				// so that share of spawns uses EntityType.f_20497_ instead of the output type.
				if (rune.key().equals("skeleton") && level.f_46441_.m_188503_(5) > 0) {
					type = EntityType.f_20497_;
				}
				Entity raw = type == null ? null : type.m_20615_(level);
				mob = raw instanceof Mob living ? living : null;
				// An entity that was created but is not a Mob is discarded so it does not linger.
				if (raw != null && mob == null) {
					raw.m_146870_();
				}
			}
			if (mob == null) {
				delay = 60;
				continue;
			}
			// An extension-made mob must belong to this level, must not be removed, and its UUID
			// must not already be present; otherwise the retry delay is 60.
			if (mob.m_9236_() != level || mob.m_213877_() || level.m_8791_(mob.m_20148_()) != null) {
				delay = 60;
				continue;
			}
			AABB bounds = new AABB(origin.m_123341_(), middle, origin.m_123343_(), origin.m_123341_() + 1, middle + 1.0D, origin.m_123343_() + 1)
				.m_82377_(6.0D, 4.0D, 6.0D);
			// Counts mobs within 6 blocks horizontally and 4 vertically of the block at middle;
			// the skeleton rune counts any AbstractSkeleton, other runes count instances of this
			// mob's class.
			int nearby = level.m_6443_(Mob.class, bounds, candidate -> rune.key().equals("skeleton") ? candidate instanceof AbstractSkeleton : mob.getClass().isInstance(candidate)).size();
			if (nearby >= 9) {
				mob.m_146870_();
				delay = 60;
				continue;
			}
			boolean spawned = false;
			// A first position is set before the finalize-spawn hook so that hook sees a location
			// near origin.
			mob.m_7678_(origin.m_123341_() + 0.5D, middle - mob.m_20206_() / 2.0F, origin.m_123343_() + 0.5D, 0.0F, 0.0F);
			ForgeEventFactory.onFinalizeSpawn(mob, level, level.m_6436_(origin), MobSpawnType.MOB_SUMMONED, null, null);
			// Wither skeletons get their armour slots emptied, a fixed main-hand item and a base
			// attack value of 4.
			if (mob instanceof WitherSkeleton) {
				for (EquipmentSlot slot : EquipmentSlot.values()) {
					if (slot.m_20743_() == EquipmentSlot.Type.ARMOR) {
						mob.m_8061_(slot, ItemStack.f_41583_);
					}
				}
				mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42425_));
				AttributeInstance attack = mob.m_21051_(Attributes.f_22281_);
				if (attack != null) {
					attack.m_22100_(4.0D);
				}
			}
			if (mob instanceof ZombifiedPiglin pig && level.f_46441_.m_188503_(20) == 0) {
				pig.m_6825_();
			}
			// Up to ten tries: each offset is the difference of two values from m_188500_ times 3,
			// so within 3 blocks of the centre and more often near it; a try is skipped unless all
			// three level checks on the mob's box pass.
			for (int attempt = 0; attempt < 10; attempt++) {
				double x = origin.m_123341_() + 0.5D + (level.f_46441_.m_188500_() - level.f_46441_.m_188500_()) * 3.0D;
				double z = origin.m_123343_() + 0.5D + (level.f_46441_.m_188500_() - level.f_46441_.m_188500_()) * 3.0D;
				mob.m_7678_(x, middle - mob.m_20206_() / 2.0F, z, level.f_46441_.m_188501_() * 360.0F, 0.0F);
				AABB box = mob.m_20191_();
				if (!level.m_46832_(BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_), BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_))
					|| !level.m_45786_(mob) || level.m_46855_(box)) {
					continue;
				}
				// The first position that passes the checks ends the loop whether or not the level
				// accepts the mob.
				if (level.m_7967_(mob)) {
					spawned = true;
					any = true;
					if (extension != null) {
						try {
							extension.creatureSpawned(runeState, mob);
						} catch (RuntimeException failure) {
							LogUtils.getLogger().error("Velneno rune {} post-spawn callback failed; preserving successful summon", rune.key(), failure);
						}
					}
					level.m_8767_(ParticleTypes.f_123759_, mob.m_20185_(), mob.m_20186_() + mob.m_20206_() / 2.0F, mob.m_20189_(), 12, 0.3D, 0.3D, 0.3D, 0.05D);
				}
				break;
			}
			// An unplaced mob is discarded; the delay becomes at least 10 but keeps a 60 set by an
			// earlier failure.
			if (!spawned) {
				mob.m_146870_();
				delay = Math.max(delay, 10);
			}
		}
		// For example, count 2 where the first mob can't be made and the second spawns returns 0;
		// if only placements fail, it returns 10.
		return any ? 0 : Math.max(10, delay);
	}

	private NetherSummoning() {
	}
}
