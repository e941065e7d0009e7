package velneno.api;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * Lets a block decide whether greedy extraction is allowed.
 */
public interface GreedyExtractionPermission {
    /** @return whether the greedy collector at {@code collector} may extract through this block's {@code side} */
    boolean allowGreedyExtraction(BlockPos collector, Direction side);
}
