/*
 * Makes a directional block whose VisReaderBlockEntity drives a redstone output. The block reports
 * itself as a signal source and answers both signal queries with the entity's amplifiedSignal for
 * the opposite of the queried side, capped at 15. Using the block opens the entity's own screen
 * for players who pass m_36326_. Removing the block drops the entity's contents and then notifies
 * all six neighbours so they read the signal again. The ticker is created only when f_46443_ is
 * false.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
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
import net.minecraftforge.network.NetworkHooks;

public final class VisReaderBlock extends BaseEntityBlock {
  public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

  public VisReaderBlock() {
    super(BlockBehaviour.Properties.m_284310_()
        .m_60978_(2.5F)
        .m_60918_(SoundType.f_56742_));
    // FACING defaults to NORTH, and placement replaces it with the m_122424_ of the context's
    // m_8125_ direction.
    m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
  }

  @Override
  protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    builder.m_61104_(FACING);
  }

  @Override
  public BlockState m_5573_(BlockPlaceContext context) {
    return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
  }

  @Override
  public RenderShape m_7514_(BlockState state) {
    return RenderShape.MODEL;
  }

  @Override
  public BlockEntity m_142194_(BlockPos position, BlockState state) {
    return new VisReaderBlockEntity(position, state);
  }

  @Override
  public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
    // No ticker is made when f_46443_ is true, so VisReaderBlockEntity.tick runs on one side only,
    // and only for the VIS_READER_TILE type.
    return level.f_46443_ ? null : m_152132_(
        type,
        Content.VIS_READER_TILE.get(),
        (world, position, blockState, entity) -> VisReaderBlockEntity.tick(world, position, blockState, entity)
    );
  }

  @Override
  public boolean m_7899_(BlockState state) {
    return true;
  }

  @Override
  public int m_6378_(BlockState state, BlockGetter level, BlockPos position, Direction side) {
    // The queried side is passed through m_122424_ before the entity is asked, and the result is
    // capped. For example, an amplified value of 22 reports 15, and a position without a
    // VisReaderBlockEntity reports 0.
    return level.m_7702_(position) instanceof VisReaderBlockEntity reader
        ? Math.min(15, reader.amplifiedSignal(side.m_122424_()))
        : 0;
  }

  @Override
  public int m_6376_(BlockState state, BlockGetter level, BlockPos position, Direction side) {
    // Both signal queries return the same value.
    return m_6378_(state, level, position, side);
  }

  @Override
  public InteractionResult m_6227_(
      BlockState state, Level level, BlockPos position, Player player, InteractionHand hand, BlockHitResult hit
  ) {
    // Players who fail m_36326_ get FAIL on both sides and never reach the screen.
    if (!player.m_36326_()) {
      return InteractionResult.FAIL;
    }
    if (!level.f_46443_ && level.m_7702_(position) instanceof VisReaderBlockEntity reader) {
      // The block entity itself is the menu provider, and the position is sent as extra data.
      NetworkHooks.openScreen((ServerPlayer) player, reader, position);
    }
    return InteractionResult.m_19078_(level.f_46443_);
  }

  @Override
  public void m_6810_(BlockState state, Level level, BlockPos position, BlockState newState, boolean moved) {
    // Contents drop only when the block becomes a different block, and before super, while the
    // entity can still be fetched.
    if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(position) instanceof VisReaderBlockEntity reader) {
      reader.dropContents();
    }
    super.m_6810_(state, level, position, newState, moved);
    // Neighbours are updated after super so they see the removal. Each of the six directions gets
    // an update, because the signal could have been read from any side.
    if (!state.m_60713_(newState.m_60734_())) {
      for (Direction direction : Direction.values()) {
        level.m_46672_(position.m_121945_(direction), this);
      }
    }
  }
}
