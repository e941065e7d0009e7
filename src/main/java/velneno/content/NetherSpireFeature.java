/*
 * Builds a rare obsidian spire over a flat liquid surface in one fixed dimension during world
 * generation. The placement method rolls the configured chance, picks a spot near the chunk corner
 * and asks NetherSpireSite for a height, using a 10x10 layer check for each y it probes. It then
 * builds columns, totems, an aura node, a spawner and a loot chest, all drawing on the same random
 * source.
 */
package velneno.content;

import velneno.VelnenoConfig;
import velneno.OptionalAspects;
import velneno.logic.FieryNodeRoll;
import velneno.logic.NetherSpireSite;

import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;
import tc4revival.content.AuraNodeGeneration;
import tc4revival.content.AuraNodeModifier;
import tc4revival.content.AuraNodeType;
import tc4revival.content.LegacyBiomeProfiles;
import tc4revival.content.TCArcane;
import tc4revival.content.TCEldritch;

public final class NetherSpireFeature extends Feature<NoneFeatureConfiguration> {
	public NetherSpireFeature() {
		super(NoneFeatureConfiguration.f_67815_);
	}

	@Override
	public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
		WorldGenLevel level = context.m_159774_();
		RandomSource random = context.m_225041_();
		int chance = VelnenoConfig.NETHER_SPIRE_CHANCE.get();
		// A chance of zero or less turns the feature off; otherwise it fires one time in chance,
		// so 20 gives a 5% roll.
		if (chance <= 0 || !level.m_6018_().m_46472_().equals(Level.f_46429_) || random.m_188503_(chance) != 0) {
			return false;
		}
		// Clearing the low four bits snaps to the chunk's first block, and OR adds 0..5 (37
		// becomes 32|5). Offsets up to 5 plus the 10-wide scan reach at most 14, which stays
		// inside the 16-block chunk.
		int x = context.m_159777_().m_123341_() >> 4 << 4 | random.m_188503_(6);
		int z = context.m_159777_().m_123343_() >> 4 << 4 | random.m_188503_(6);
		OptionalInt y = NetherSpireSite.find(new NetherSpireSite.Column() {
			@Override
			public int minimumY() {
				return level.m_141937_();
			}

			@Override
			public int maximumY() {
				return level.m_151558_();
			}

			@Override
			public boolean lavaLayer(int y) {
				return NetherSpireFeature.layer(level, x, y, z, true);
			}

			@Override
			public boolean airLayer(int y) {
				return NetherSpireFeature.layer(level, x, y, z, false);
			}
		});
		if (y.isEmpty()) {
			return false;
		}
		generate(level, new BlockPos(x, y.getAsInt(), z), random);
		return true;
	}

	/**
	 * Requires all 100 cells of the 10x10 square at height y to pass. The lava mode needs one
	 * specific block holding a source fluid, the other mode needs air. The first failing cell ends
	 * the scan.
	 */
	private static boolean layer(WorldGenLevel level, int x, int y, int z, boolean lava) {
		for (int dx = 0; dx < 10; dx++) {
			for (int dz = 0; dz < 10; dz++) {
				BlockState state = level.m_8055_(new BlockPos(x + dx, y, z + dz));
				if (lava ? !state.m_60713_(Blocks.f_49991_) || !state.m_60819_().m_76170_() : !state.m_60795_()) {
					return false;
				}
			}
		}
		return true;
	}

	private static void generate(WorldGenLevel level, BlockPos origin, RandomSource random) {
		// Gives a pillar height from 9 to 13.
		int height = 13 - random.m_188503_(5);
		for (int x = 3; x < 6; x++) {
			for (int z = 3; z < 6; z++) {
				column(level, origin.m_7918_(x, 0, z), height, random);
			}
		}
		// These four arms extend the solid 3x3 core into a plus shape.
		for (int[] c : new int[][] {{4, 2}, {6, 4}, {4, 6}, {2, 4}}) {
			column(level, origin.m_7918_(c[0], 0, c[1]), height, random);
		}
		for (int x : new int[] {3, 5}) {
			for (int z : new int[] {3, 5}) {
				totem(level, origin.m_7918_(x, height, z), 5, random);
			}
		}
		// This totem starts three blocks above the core, just above the chest, spawner and node
		// stacked at the center.
		totem(level, origin.m_7918_(4, height + 3, 4), 5, random);
		// With height 2 the totem loop runs zero times, so each of these gets only a rune block
		// and a top block.
		for (int[] p : new int[][] {{4, 3}, {3, 4}, {5, 4}, {4, 5}}) {
			totem(level, origin.m_7918_(p[0], height, p[1]), 2, random);
		}
		BlockPos center = origin.m_7918_(4, height, 4);
		BlockPos nodePos = center.m_6630_(2);
		AspectAmounts amounts = new AspectAmounts();
		// The biome's aura profile and the optional extra aspect feed the roll. Each rolled tag
		// must resolve in the aspect catalog before it is added.
		FieryNodeRoll.roll(
			LegacyBiomeProfiles.get(level.m_204166_(nodePos)).node().aura(),
			random::m_188503_,
			OptionalAspects.nether().map(Aspect::tag).orElse(null)
		).forEach((tag, amount) -> amounts.add(TCAspects.catalog().require(tag), amount));
		AuraNodeGeneration.place(level, nodePos, new AuraNodeGeneration.Result(amounts, AuraNodeType.DARK, AuraNodeModifier.BRIGHT));
		level.m_7731_(center.m_7494_(), Blocks.f_50085_.m_49966_(), 2);
		// The spawner must be placed before its block entity is looked up; if no spawner entity is
		// found, the mob setup is skipped.
		if (level.m_7702_(center.m_7494_()) instanceof SpawnerBlockEntity spawner) {
			spawner.m_252803_(Content.NETHER_WISP.get(), random);
		}
		level.m_7731_(center, Blocks.f_50087_.m_49966_(), 2);
		if (level.m_7702_(center) instanceof ChestBlockEntity chest) {
			// The chest's loot table is seeded from this random draw, so the same world seed gives
			// the same contents.
			chest.m_59626_(new ResourceLocation("velneno:chests/nether_spire"), random.m_188505_());
		}
	}

	/**
	 * Fills liquid below the pillar and hardens up to three matching ground blocks beneath it.
	 * Then it stacks height blocks upward from pos.
	 */
	private static void column(WorldGenLevel level, BlockPos pos, int height, RandomSource random) {
		BlockPos cursor = pos.m_7495_();
		while (cursor.m_123342_() > level.m_141937_() && level.m_6425_(cursor).m_205070_(FluidTags.f_13132_)) {
			level.m_7731_(cursor, stone(random), 2);
			cursor = cursor.m_7495_();
		}
		// Stops at the first block that is not one of the three listed types, or at the world's
		// minimum y.
		for (int deep = 0; deep < 3 && cursor.m_123342_() > level.m_141937_(); deep++, cursor = cursor.m_7495_()) {
			BlockState state = level.m_8055_(cursor);
			if (!state.m_60713_(Blocks.f_50134_) && !state.m_60713_(Blocks.f_50135_) && !state.m_60713_(Blocks.f_49994_)) {
				break;
			}
			level.m_7731_(cursor, Blocks.f_50080_.m_49966_(), 2);
		}
		for (int up = 0; up < height; up++) {
			level.m_7731_(pos.m_6630_(up), stone(random), 2);
		}
	}

	private static BlockState stone(RandomSource random) {
		if (random.m_188503_(10) != 0) {
			return Blocks.f_50080_.m_49966_();
		}
		// Of the 1-in-10 draws that reach here, a quarter become runed obsidian with rune 0..5 and
		// the rest obsidian tile, giving 2.5% and 7.5% overall.
		return random.m_188503_(4) == 0
			? Content.RUNED_OBSIDIAN.get().m_49966_().m_61124_(RunedObsidianBlock.RUNE, random.m_188503_(6))
			: TCEldritch.OBSIDIAN_TILE.get().m_49966_();
	}

	private static void totem(WorldGenLevel level, BlockPos pos, int height, RandomSource random) {
		for (int up = 0; up < height - 2; up++) {
			level.m_7731_(pos.m_6630_(up), TCArcane.OBSIDIAN_TOTEM.get().at(level, pos.m_6630_(up)), 2);
		}
		// The top two blocks of every totem are always a runed block, then a cap block.
		level.m_7731_(pos.m_6630_(height - 2), Content.RUNED_OBSIDIAN.get().m_49966_().m_61124_(RunedObsidianBlock.RUNE, random.m_188503_(6)), 2);
		level.m_7731_(pos.m_6630_(height - 1), Blocks.f_50083_.m_49966_(), 2);
	}
}
