package velneno.content;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundChunksBiomesPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.chunk.LevelChunk;

import tc4revival.content.TCBiomes;

/**
 * Spreads biomes column by column outside the Nether.
 */
final class NetherBiomeSpread {
	/**
	 * With a 25% chance, converts a nearby column to the eerie biome; when {@code creature} is set,
	 * also converts a column within eight blocks to {@code Biomes.f_48209_}.
	 */
	static void apply(ServerLevel level, BlockPos origin, boolean creature) {
		// Proceeds only on rolls 0..24 of 0..99, a 25% chance.
		if (level.m_46472_().equals(Level.f_46429_) || level.f_46441_.m_188503_(100) >= 25) {
			return;
		}

		if (creature) {
			// The difference of two 0..7 rolls gives an offset from -7 to +7, most often near 0.
			BlockPos netherColumn = origin.m_7918_(level.f_46441_.m_188503_(8) - level.f_46441_.m_188503_(8), 0, level.f_46441_.m_188503_(8) - level.f_46441_.m_188503_(8));

			if (level.m_46805_(netherColumn) && !level.m_204166_(netherColumn).m_203565_(Biomes.f_48209_)) {
				column(level, netherColumn, Biomes.f_48209_);
			}
		}

		// Offsets here range from -11 to +11 on each axis.
		BlockPos pos = origin.m_7918_(level.f_46441_.m_188503_(12) - level.f_46441_.m_188503_(12), 0, level.f_46441_.m_188503_(12) - level.f_46441_.m_188503_(12));

		if (!level.m_46805_(pos)) {
			return;
		}

		Holder<Biome> current = level.m_204166_(pos);

		// With a creature, columns already converted to Biomes.f_48209_ are left alone
		if (current.m_203565_(TCBiomes.EERIE) || creature && current.m_203565_(Biomes.f_48209_)) {
			return;
		}

		column(level, pos, TCBiomes.EERIE);
	}

	// Rewrites one biome column of the loaded chunk in place and resends the chunk's biomes to
	// the players watching it.
	private static void column(ServerLevel level, BlockPos pos, ResourceKey<Biome> key) {
		// A biome key missing from the registry leaves the world unchanged.
		var holder = level.m_9598_().m_175515_(Registries.f_256952_).m_203636_(key);

		if (holder.isEmpty()) {
			return;
		}

		LevelChunk chunk = level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);

		if (chunk == null) {
			return;
		}

		// Biomes are stored per 4-block cell, so the whole 4x4 column is rewritten at every
		// height.
		int qx = QuartPos.m_175400_(pos.m_123341_());
		int qz = QuartPos.m_175400_(pos.m_123343_());

		chunk.m_183442_((x, y, z, sampler) -> x == qx && z == qz ? holder.get() : chunk.m_203495_(x, y, z),
			level.m_7726_().m_214994_().m_224579_());

		// Marks the chunk unsaved so the new biome is written to disk.
		chunk.m_8092_(true);

		ClientboundChunksBiomesPacket packet = ClientboundChunksBiomesPacket.m_274415_(List.of(chunk));

		// Players already tracking the chunk get its new biomes; otherwise they keep the old ones
		// until it reloads.
		for (ServerPlayer player : level.m_7726_().f_8325_.m_183262_(chunk.m_7697_(), false)) {
			player.f_8906_.m_9829_(packet);
		}
	}

	private NetherBiomeSpread() {
	}
}
