package velneno.api;

import java.util.Optional;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.IItemHandler;

/**
 * Resolves a block entity's inventory for the inventarium, or empty when there is none for
 * the given side.
 */
@FunctionalInterface
public interface InventariumProvider {
    /**
     * @param tile the block entity to read
     * @param side the side being accessed
     * @return the inventory's handler, or empty
     */
    Optional<IItemHandler> inventory(BlockEntity tile, Direction side);

    /**
     * Identifies the inventory this provider resolves to; defaults to the block entity's position.
     */
    default Object identity(BlockEntity tile, Direction side) {
        return tile.m_58899_().m_7949_();
    }
}
