package velneno.api;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Lets a block contribute slots to the inventarium.
 */
public interface InventariumShelf {
  /**
   * @return the number of slots this shelf contributes
   */
  int inventariumSlots(BlockState state, BlockGetter level, BlockPos pos);
}
