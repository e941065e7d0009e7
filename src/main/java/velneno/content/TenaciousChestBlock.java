/*
 * Defines a horizontally facing chest block that keeps its items in a tenacious chest block
 * entity, which it creates, ticks and opens as a menu on use. Its comparator output comes from
 * that block entity's fill level, and its contents are dropped when it is replaced by a different
 * block.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class TenaciousChestBlock extends BaseEntityBlock {
	/**
	 * The horizontal facing property; placement defaults it to north.
	 */
	public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

	public TenaciousChestBlock() {
		// Hardness 2.5 and a wooden sound.
		super(BlockBehaviour.Properties.m_284310_()
				.m_60978_(2.5F).m_60918_(SoundType.f_56736_));
		m_49959_(m_49966_().m_61124_(FACING, Direction.NORTH));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(FACING);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// Faces opposite to the player's look, so the front points toward whoever placed it.
		return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos position, CollisionContext context) {
		// Slightly smaller than a full block: inset 1 pixel on each side and 14 pixels tall.
		return Block.m_49796_(1, 0, 1, 15, 14, 15);
	}

	/**
	 * Drawn by the block entity renderer rather than a block model.
	 */
	@Override public RenderShape m_7514_(BlockState state) { return RenderShape.ENTITYBLOCK_ANIMATED; }

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new TenaciousChestBlockEntity(pos, state);
	}

	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
			BlockEntityType<T> type) {
		// The ticker is returned only when the given type matches the tenacious chest type.
		return m_152132_(type, Content.TENACIOUS_TILE.get(),
				(innerLevel, position, innerState, tile) -> TenaciousChestBlockEntity.tick(innerLevel, position, innerState, tile));
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos position, Player player, InteractionHand hand,
			BlockHitResult hit) {
		// The menu is opened on the server only; the client just reports success.
		if (!level.f_46443_ && level.m_7702_(position) instanceof TenaciousChestBlockEntity tile) {
			player.m_5893_(tile);
		}
		return InteractionResult.m_19078_(level.f_46443_);
	}

	/**
	 * Enables comparator output for this block.
	 */
	@Override
	public boolean m_7278_(BlockState state) {
		return true;
	}

	@Override
	public int m_6782_(BlockState state, Level level, BlockPos position) {
		// Derives the signal from how full the chest container is; 0 without the block entity.
		return level.m_7702_(position) instanceof TenaciousChestBlockEntity tile
				? AbstractContainerMenu.m_38938_(tile) : 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void m_6810_(BlockState state, Level level, BlockPos position, BlockState replacement, boolean moving) {
		// Only a change to a different block drops the items, so changing this block's own state
		// such as facing keeps them; comparators are then updated before the block entity is
		// removed by the superclass call.
		if (!state.m_60713_(replacement.m_60734_())
				&& level.m_7702_(position) instanceof TenaciousChestBlockEntity tile) {
			tile.dropContents();
			level.m_46717_(position, this);
		}
		super.m_6810_(state, level, position, replacement, moving);
	}
}
