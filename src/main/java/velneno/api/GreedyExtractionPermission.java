package velneno.api;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * Lets a block decide whether greedy extraction is allowed.
 */
public interface GreedyExtractionPermission {
    /** @return whether greedy extraction is allowed at {@code pos} from {@code signal} */
    boolean allowGreedyExtraction(BlockPos pos, Direction signal);
}
