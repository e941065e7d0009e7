// Stand-in for Jade's IWailaCommonRegistration: the server data providers a plugin registers.
package snownee.jade.api;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface IWailaCommonRegistration {
    void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider, Class<? extends BlockEntity> type);

    void registerEntityDataProvider(IServerDataProvider<EntityAccessor> provider, Class<? extends Entity> type);
}
