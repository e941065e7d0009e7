/*
 * Defines a stone block backed by an AmnesiacStoneBlockEntity, which ticks only on the server,
 * sets the comparator output and is drained when a player uses the block.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class AmnesiacStoneBlock extends BaseEntityBlock {

	public AmnesiacStoneBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60978_(2.5F).m_60918_(SoundType.f_56742_));
	}

	@Override
	public RenderShape m_7514_(BlockState state) {
		return RenderShape.MODEL;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new AmnesiacStoneBlockEntity(pos, state);
	}

	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
		// No ticker is given on the client; on the server, m_152132_ ties the tick to the block
		// entity only when type is AMNESIAC_STONE_TILE.
		return level.f_46443_ ? null : m_152132_(type, Content.AMNESIAC_STONE_TILE.get(), (l, p, s, tile) -> AmnesiacStoneBlockEntity.tick(l, p, s, tile));
	}

	@Override
	public boolean m_7278_(BlockState state) {
		return true;
	}

	@Override
	public int m_6782_(BlockState state, Level level, BlockPos pos) {
		// The signal comes from tile.comparator(); a missing or different block entity gives 0.
		return level.m_7702_(pos) instanceof AmnesiacStoneBlockEntity tile ? tile.comparator() : 0;
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		if (!level.f_46443_ && level.m_7702_(pos) instanceof AmnesiacStoneBlockEntity tile) {
			// Sneaking drains 5 instead of 1 and also deals 0.01 damage; the last argument is
			// false in both cases.
			tile.drain(player, player.m_6144_() ? 5 : 1, false);
			if (player.m_6144_())
				player.m_6469_(level.m_269111_().m_269425_(), 0.01f);
		}
		// Both sides return the m_19078_ result keyed on the side flag, though draining only runs
		// on the server.
		return InteractionResult.m_19078_(level.f_46443_);
	}
}
