/*
 * Declares an invisible block whose block entity runs the maw process; the ticker is returned only
 * on the server side, so the process never ticks on clients.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class MawProcessBlock extends BaseEntityBlock {

  public MawProcessBlock() {
    // Hardness -1 with 3,600,000 resistance keeps the block from being mined or blasted away while
    // the process runs.
    super(BlockBehaviour.Properties.m_284310_().
        m_60913_(-1, 3_600_000).m_60910_().m_60955_().m_222994_());
  }

  @Override
  public RenderShape m_7514_(BlockState state) {
    return RenderShape.INVISIBLE;
  }

  @Override
  public BlockEntity m_142194_(BlockPos pos, BlockState state) {
    return new MawProcessBlockEntity(pos, state);
  }

  @Override
  public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
      Level level, BlockState state, BlockEntityType<T> type) {
    return level.f_46443_ ? null : m_152132_(type, Content.MAW_PROCESS_TILE.get(),
        (world, pos, blockState, tile) ->
            MawProcessBlockEntity.tick(world, pos, blockState, tile));
  }
}
