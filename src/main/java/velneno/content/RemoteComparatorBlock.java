/*
 * Defines a flat, directional block that gives off a redstone signal read from its block entity
 * and holds one linked eye item. Placement and survival require support underneath. Clicking with
 * an empty hand or a LocationLink item swaps the eye in or out. Ticking runs only on the server.
 * Removing the block drops the stored item before the block entity goes away, then updates all six
 * neighbours.
 */
package velneno.content;

import velneno.api.LocationLink;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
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

public final class RemoteComparatorBlock extends BaseEntityBlock {
	public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

	public RemoteComparatorBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60978_(2.5f).m_60955_().m_60918_(SoundType.f_56742_));
		// Every state starts facing north until placement sets the real direction.
		m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(FACING);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// The block faces opposite to the placer's horizontal direction. Returning null refuses
		// placement when nothing underneath can hold it up.
		BlockState state = m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
		return state.m_60710_(context.m_43725_(), context.m_8083_()) ? state : null;
	}

	@Override
	public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
		BlockState support = level.m_8055_(pos.m_7495_());
		// Support is a block whose top face passes the sturdy check, or either of two specific
		// blocks, even when their top face fails that check.
		return support.m_60783_(level, pos.m_7495_(), Direction.UP)
				|| support.m_60713_(Blocks.f_50058_) || support.m_60713_(Blocks.f_50141_);
	}

	@Override
	public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos changed, boolean moving) {
		// Only the server checks support. When support is lost, the block breaks and drops items,
		// so a missing block below pops it off.
		if (!level.f_46443_ && !state.m_60710_(level, pos))
			level.m_46961_(pos, true);
	}

	@Override
	public RenderShape m_7514_(BlockState state) {
		return RenderShape.ENTITYBLOCK_ANIMATED;
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// Collision and outline are a full-width slab 2 pixels tall, not a full cube.
		return m_49796_(0, 0, 0, 16, 2, 16);
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new RemoteComparatorBlockEntity(pos, state);
	}

	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
		// Clients get no ticker, so `RemoteComparatorBlockEntity.tick` only ever runs server-side.
		return level.f_46443_ ? null : m_152132_(type, Content.REMOTE_COMPARATOR_TILE.get(),
				(tickLevel, tickPos, tickState, tickEntity) -> RemoteComparatorBlockEntity.tick(tickLevel, tickPos, tickState, tickEntity));
	}

	@Override
	public boolean m_7899_(BlockState state) {
		return true;
	}

	@Override
	public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
		// The strength comes from `signal()`. If the block entity is missing or has another type,
		// the output is 0.
		return level.m_7702_(pos) instanceof RemoteComparatorBlockEntity be ? be.signal() : 0;
	}

	@Override
	public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
		// The direct signal matches the weak signal on every side except the top, which gives 0.
		return side == Direction.UP ? 0 : m_6378_(state, level, pos, side);
	}

	@Override
	public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
		// Contents must drop before `super` removes the block entity, or the stored item would be
		// lost. A state change within this same block keeps them.
		if (!state.m_60713_(next.m_60734_()) && level.m_7702_(pos) instanceof RemoteComparatorBlockEntity be)
			be.dropContents();
		super.m_6810_(state, level, pos, next, moving);
		// Neighbours are only notified when the block itself is gone, so redstone around it
		// re-reads the lost signal.
		if (!state.m_60713_(next.m_60734_()))
			for (Direction d : Direction.values())
				level.m_46672_(pos.m_121945_(d), this);
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
			InteractionHand hand, BlockHitResult hit) {
		if (!player.m_36326_())
			return InteractionResult.FAIL;
		if (level.m_7702_(pos) instanceof RemoteComparatorBlockEntity be) {
			ItemStack held = player.m_21120_(hand);
			// Any other held item passes, which leaves that item's own use free to run.
			if (!held.m_41619_() && !(held.m_41720_() instanceof LocationLink))
				return InteractionResult.PASS;
			// take out the stored eye if present, otherwise insert a linked one
			if (!level.f_46443_)
				if (!be.stored(0).m_41619_()) {
					ItemStack removed = be.removeEye();
					// The removed eye goes into the inventory when it fits; otherwise it is
					// dropped into the world.
					if (!player.m_150109_().m_36054_(removed))
						player.m_36176_(removed, false);
				} else if (!held.m_41619_())
					if (held.m_41720_() instanceof LocationLink link && link.linkedPosition(held).isPresent()) {
						ItemStack one = held.m_41777_();
						one.m_41764_(1);
						// A single copy is offered. The held stack shrinks only if the whole copy
						// went in and the player is not in instant-build mode.
						if (be.insertEye(one).m_41619_() && !player.m_150110_().f_35937_)
							held.m_41774_(1);
					} else
						player.m_5661_(Component.m_237115_("message.velneno.eye.unlinked"), true);
			// Even an empty-handed click on an empty block returns success, so the hand swings and
			// the click is consumed.
			return InteractionResult.m_19078_(level.f_46443_);
		}
		return InteractionResult.PASS;
	}
}
