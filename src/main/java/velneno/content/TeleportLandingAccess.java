/*
 * Checks that a destination can be teleported to and asks the landing search for a safe height in
 * its column. Bad coordinates, or a column outside the build height or not loaded, give no result;
 * the search is given the starting height, the level's minimum height, a per-height block-state
 * test, and a test of whether the entity's box fits at that height.
 */
package velneno.content;

import velneno.logic.TeleportLanding;

import java.util.OptionalDouble;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class TeleportLandingAccess {
	public static OptionalDouble find(LivingEntity entity, Vec3 destination) {
		Level level = entity.m_9236_();
		// Rejects non-finite coordinates and any x or z beyond 30,000,000 blocks before any block
		// position is built from them.
		if (!Double.isFinite(destination.f_82479_) || !Double.isFinite(destination.f_82480_)
				|| !Double.isFinite(destination.f_82481_) || Math.abs(destination.f_82479_) > 30_000_000.0
				|| Math.abs(destination.f_82481_) > 30_000_000.0) {
			return OptionalDouble.empty();
		}
		BlockPos column = BlockPos.m_274446_(destination);
		if (level.m_151570_(column) || !level.m_46805_(column)) {
			return OptionalDouble.empty();
		}
		return TeleportLanding.find(destination.f_82480_, level.m_141937_(),
				y -> level.m_8055_(new BlockPos(column.m_123341_(), y, column.m_123343_())).m_280555_(),
				y -> {
					// Moves the entity's current box so its bottom sits at height y at the
					// destination x and z.
					AABB box = entity.m_20191_().m_82386_(
							destination.f_82479_ - entity.m_20185_(), y - entity.m_20186_(), destination.f_82481_ - entity.m_20189_());
					// Chunk coordinates are floor divided by 16, so x = -0.5 floors to -1 and
					// lands in chunk -1, not 0.
					int minChunkX = (int) Math.floor(box.f_82288_) >> 4;
					int maxChunkX = (int) Math.floor(box.f_82291_) >> 4;
					int minChunkZ = (int) Math.floor(box.f_82290_) >> 4;
					int maxChunkZ = (int) Math.floor(box.f_82293_) >> 4;
					// Every chunk the box touches must be loaded
					for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
						for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
							if (!level.m_7232_(chunkX, chunkZ)) return false;
						}
					}
					// A height fits only when the box collides with nothing and holds no liquid.
					return level.m_45756_(entity, box) && !level.m_46855_(box);
				});
	}

	private TeleportLandingAccess() {
	}
}
