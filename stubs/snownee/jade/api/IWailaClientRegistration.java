// Stand-in for Jade's IWailaClientRegistration: the tooltip providers and config keys a plugin registers.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;

public interface IWailaClientRegistration {
    void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> type);

    void registerEntityComponent(IEntityComponentProvider provider, Class<? extends Entity> type);

    void addConfig(ResourceLocation key, boolean defaultValue);
}
