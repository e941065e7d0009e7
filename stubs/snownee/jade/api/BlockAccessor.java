// Stand-in for Jade's BlockAccessor: the looked-at block entity, the face looked at and the server's data.
package snownee.jade.api;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockAccessor {
    BlockEntity getBlockEntity();

    Direction getSide();

    CompoundTag getServerData();
}
