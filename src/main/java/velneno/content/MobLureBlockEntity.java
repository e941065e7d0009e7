/*
 * Holds a lure's state and runs its tick. While the lure is enabled, the tick re-measures the
 * obsidian totem column every 60 ticks, counts down a range boost, and every two or three ticks
 * offers eligible mobs in a box around the column to CharmWalkGoal. A static per-level set of
 * loaded lure positions, filled in onLoad and emptied in m_7651_, lets nearest pick the closest
 * lure that affects a given mob.
 */
package velneno.content;

import velneno.logic.MobLureRules;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import tc4revival.aspect.TCAspects;
import tc4revival.content.EssentiaSources;
import tc4revival.content.GolemEntity;
import tc4revival.content.TCArcane;
import tc4revival.content.TCSounds;

public final class MobLureBlockEntity extends InventoryBlockEntity {
	/**
	 * Weak keys let an unloaded level drop out of the map; each set holds the positions of lures
	 * loaded on the server side of that level.
	 */
	private static final Map<Level, Set<BlockPos>> LOADED = new WeakHashMap<>();

	/**
	 * Ticks of widened range left, from 0 up to 400; zero means the plain 8.5 range.
	 */
	private int boost;
	/**
	 * Highest and lowest y of the totem column including the lure itself, as set by the last
	 * structure() call or by loading.
	 */
	private int top;
	private int bottom;
	/**
	 * Number of totem blocks found, top minus bottom; not saved, so it reads 0 after loading until
	 * the first column check.
	 */
	private int strength;
	/**
	 * Starts at 60 so the first enabled tick checks the column at once.
	 */
	private int columnCheckTicks = 60;
	/**
	 * Ticks until the next lure pulse; it starts at 0, so the first enabled tick pulses.
	 */
	private int charm;
	public long nextAmbient;

	public MobLureBlockEntity(BlockPos pos, BlockState state) {
		super(Content.MOB_LURE_TILE.get(), pos, state, 0);

		// Before any column scan, the span is only the lure's own row.
		top = bottom = pos.m_123342_();
	}

	public boolean enabled() {
		return m_58900_().m_61143_(MobLureBlock.ACTIVE);
	}

	public int strength() {
		return strength;
	}

	public double range() {
		return boost > 0 ? 32.5 : 8.5;
	}

	/**
	 * Horizontal offsets are taken from the block centre, and the vertical test uses the column
	 * span; a disabled lure affects nothing.
	 */
	public boolean affects(Mob mob, double radius) {
		double dx = f_58858_.m_123341_() + 0.5 - mob.m_20185_();
		double dz = f_58858_.m_123343_() + 0.5 - mob.m_20189_();
		return enabled() && MobLureRules.inRange(dx, dz, mob.m_20186_(), bottom, top, radius);
	}

	private boolean structure() {
		top = bottom = f_58858_.m_123342_();

		// Each scan stays within the bounds given by m_151558_ and m_141937_, and it stops at the
		// first block that is not a totem.
		while (top + 1 < f_58857_.m_151558_() && f_58857_.m_8055_(new BlockPos(f_58858_.m_123341_(), top + 1, f_58858_.m_123343_())).m_60713_(TCArcane.OBSIDIAN_TOTEM.get())) {
			top++;
		}

		while (bottom > f_58857_.m_141937_() && f_58857_.m_8055_(new BlockPos(f_58858_.m_123341_(), bottom - 1, f_58858_.m_123343_())).m_60713_(TCArcane.OBSIDIAN_TOTEM.get())) {
			bottom--;
		}

		// The totem column above and below must add up to at least two blocks
		strength = top - bottom;
		// Example: a lure at y 64 with totems at 65 and 66 gives top 66, bottom 64 and strength 2,
		// which passes; top and bottom stay updated even when the check fails.
		return strength >= 2;
	}

	/**
	 * Runs only on a level where f_46443_ is false; turning off also clears the boost, while
	 * turning on needs structure() to pass and otherwise leaves the lure off.
	 */
	public void toggle() {
		if (f_58857_ == null || f_58857_.f_46443_) {
			return;
		}

		if (enabled()) {
			boost = 0;
			f_58857_.m_46597_(f_58858_, m_58900_().m_61124_(MobLureBlock.ACTIVE, false));
			f_58857_.m_5594_(null, f_58858_, TCSounds.WAND_FAIL.get(), SoundSource.BLOCKS, 0.5F, 0.4F);
		} else if (structure()) {
			f_58857_.m_46597_(f_58858_, m_58900_().m_61124_(MobLureBlock.ACTIVE, true));
			f_58857_.m_5594_(null, f_58858_, TCSounds.BRAIN.get(), SoundSource.BLOCKS, 0.8F, 0.2F + f_58857_.f_46441_.m_188501_() * 0.3F);

			if (f_58857_ instanceof ServerLevel server) {
				server.m_8767_(ParticleTypes.f_123762_,
					f_58858_.m_123341_() + 0.5,
					f_58858_.m_123342_() + 0.5,
					f_58858_.m_123343_() + 0.5,
					35,
					0.5,
					0.5,
					0.5,
					0.01);

				server.m_8767_(ParticleTypes.f_123756_,
					f_58858_.m_123341_() + 0.5,
					f_58858_.m_123342_() + 0.5,
					f_58858_.m_123343_() + 0.5,
					16,
					0.5,
					0.25,
					0.5,
					0.0);
			}
		}

		// Resetting the counter after either branch delays the next column check by a full 60
		// ticks.
		columnCheckTicks = 0;
		sync();
	}

	@Override
	public void onLoad() {
		super.onLoad();

		if (f_58857_ != null && !f_58857_.f_46443_) {
			// Filled only on the side where f_46443_ is false, so nearest finds nothing on the
			// other side.
			LOADED.computeIfAbsent(f_58857_, l -> new HashSet<>()).add(f_58858_.m_7949_());
		}
	}

	@Override
	public void m_7651_() {
		if (f_58857_ != null) {
			Set<BlockPos> positions = LOADED.get(f_58857_);

			if (positions != null) {
				positions.remove(f_58858_);
			}
		}

		super.m_7651_();
	}

	/**
	 * Returns null when the mob's level has no loaded lures or when none affects the mob.
	 */
	public static MobLureBlockEntity nearest(Mob mob) {
		Set<BlockPos> positions = LOADED.get(mob.m_9236_());

		if (positions == null) {
			return null;
		}

		MobLureBlockEntity result = null;
		double best = Double.MAX_VALUE;

		for (BlockPos pos : positions) {
			// Lures in unloaded chunks are skipped
			if (!mob.m_9236_().m_46805_(pos) || !(mob.m_9236_().m_7702_(pos) instanceof MobLureBlockEntity lure) || !lure.affects(mob, lure.range())) {
				continue;
			}

			// Squared distance to the lure's base centre; with range 8.5 only values up to 72.25
			// qualify, and the smallest one wins.
			double d = mob.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);

			if (d <= lure.range() * lure.range() && d < best) {
				best = d;
				result = lure;
			}
		}

		return result;
	}

	/**
	 * Leaves out dead mobs, mobs for which m_21525_ is true, golems, withers and multipart
	 * entities, and keeps only the four listed mob kinds.
	 */
	private static boolean eligible(Mob mob) {
		return mob.m_6084_()
			&& !mob.m_21525_()
			&& !(mob instanceof GolemEntity)
			&& !(mob instanceof WitherBoss)
			&& !mob.isMultipartEntity()
			&& (mob instanceof PathfinderMob || mob instanceof Enemy || mob instanceof WaterAnimal || mob instanceof AmbientCreature);
	}

	public static void tick(Level level, BlockPos pos, BlockState state, MobLureBlockEntity tile) {
		if (level.f_46443_ || !tile.enabled()) {
			return;
		}

		// Re-check the totem column every 60 ticks and switch off once it no longer stands
		if (++tile.columnCheckTicks >= 60) {
			tile.columnCheckTicks = 0;

			if (!tile.structure()) {
				tile.toggle();
				return;
			}

			tile.sync();
		}

		// Boost is counted down before the pulse, so a drain can only set it again once it has
		// reached zero.
		int previous = tile.boost;

		if (tile.boost > 0) {
			tile.boost--;
		}

		if (--tile.charm <= 0) {
			// Pulses then come every two or three ticks.
			tile.charm = 2 + level.f_46441_.m_188503_(2);

			// Draining Fames essentia widens the range for 400 ticks
			if (tile.boost == 0 && TCAspects.catalog().find("fames").map(aspect -> EssentiaSources.drain(tile, aspect, null, 8, false).isPresent()).orElse(false)) {
				tile.boost = 400;
			}

			double range = tile.range();
			// The box spans the range on each horizontal side and covers the column from bottom up
			// to one above top.
			AABB bounds = new AABB(pos.m_123341_() + 0.5 - range,
				tile.bottom,
				pos.m_123343_() + 0.5 - range,
				pos.m_123341_() + 0.5 + range,
				tile.top + 1,
				pos.m_123343_() + 0.5 + range);

			for (Mob mob : level.m_6443_(Mob.class, bounds, MobLureBlockEntity::eligible)) {
				CharmWalkGoal.offer(mob, tile);
			}
		}

		// Every change marks the entity dirty; a boost that runs out to 0 and is refilled to 400
		// in the same tick changes without a sync, because neither value compared is zero.
		if (previous != tile.boost) {
			tile.m_6596_();

			// Sync only when the boost starts or ends
			if (previous == 0 || tile.boost == 0) {
				tile.sync();
			}
		}
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);

		tag.m_128405_("Boost", boost);
		tag.m_128405_("Top", top);
		tag.m_128405_("Bottom", bottom);
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);

		// A saved boost is clamped into 0 to 400.
		boost = Math.max(0, Math.min(400, tag.m_128451_("Boost")));
		top = tag.m_128451_("Top");
		bottom = tag.m_128451_("Bottom");
		// Forces a column check on the first tick after loading, which also restores strength.
		columnCheckTicks = 60;
	}
}
