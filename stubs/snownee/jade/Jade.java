// Stand-in for Jade itself: loads the @WailaPlugin classes, keeps what they register and builds tooltips from it.
package snownee.jade;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.library.Jei;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

public final class Jade implements IWailaCommonRegistration, IWailaClientRegistration, IPluginConfig {
    public final List<IWailaPlugin> plugins = new ArrayList<>();
    public final Map<IServerDataProvider<BlockAccessor>, Class<?>> blockData = new LinkedHashMap<>();
    public final Map<IServerDataProvider<EntityAccessor>, Class<?>> entityData = new LinkedHashMap<>();
    public final Map<IBlockComponentProvider, Class<?>> blockComponents = new LinkedHashMap<>();
    public final Map<IEntityComponentProvider, Class<?>> entityComponents = new LinkedHashMap<>();
    /** Config keys with their values, settable. */
    public final Map<ResourceLocation, Boolean> config = new LinkedHashMap<>();

    /** Loads the plugins and runs their common, then client registration. */
    public static Jade start() {
        Jade jade = new Jade();
        try {
            for (Class<?> type : Jei.annotated(WailaPlugin.class)) jade.plugins.add((IWailaPlugin) type.getConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Jade plugin failed to load", e);
        }
        jade.plugins.forEach(plugin -> plugin.register(jade));
        jade.plugins.forEach(plugin -> plugin.registerClient(jade));
        return jade;
    }

    @Override
    public void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider, Class<? extends BlockEntity> type) { blockData.put(provider, type); }

    @Override
    public void registerEntityDataProvider(IServerDataProvider<EntityAccessor> provider, Class<? extends Entity> type) { entityData.put(provider, type); }

    @Override
    public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> type) { blockComponents.put(provider, type); }

    @Override
    public void registerEntityComponent(IEntityComponentProvider provider, Class<? extends Entity> type) { entityComponents.put(provider, type); }

    @Override public void addConfig(ResourceLocation key, boolean defaultValue) { config.put(key, defaultValue); }

    @Override public boolean get(ResourceLocation key) { return config.getOrDefault(key, false); }

    /** The tooltip of the block at pos looked at from side: server data first, then the client providers. */
    public List<Component> block(Level level, BlockPos pos, Direction side) {
        BlockEntity entity = level.m_7702_(pos);
        Block block = level.m_8055_(pos).m_60734_();
        Looked looked = new Looked(entity, null, side, new CompoundTag());
        // Server data is filled in this same process just before the client providers read it, and
        // only when a block entity exists; Jade requests it from the server over the network.
        if (entity != null) blockData.forEach((provider, type) -> { if (type.isInstance(entity)) provider.appendServerData(looked.data, looked); });
        List<Component> lines = new ArrayList<>();
        // Providers run in registration order; Jade sorts them by priority.
        blockComponents.forEach((provider, type) -> { if (type.isInstance(block)) provider.appendTooltip(lines::add, looked, this); });
        return lines;
    }

    /** The tooltip of the entity looked at. */
    public List<Component> entity(Entity entity) {
        Looked looked = new Looked(null, entity, null, new CompoundTag());
        entityData.forEach((provider, type) -> { if (type.isInstance(entity)) provider.appendServerData(looked.data, looked); });
        List<Component> lines = new ArrayList<>();
        entityComponents.forEach((provider, type) -> { if (type.isInstance(entity)) provider.appendTooltip(lines::add, looked, this); });
        return lines;
    }

    private record Looked(BlockEntity block, Entity entity, Direction side, CompoundTag data) implements BlockAccessor, EntityAccessor {
        @Override public BlockEntity getBlockEntity() { return block; }

        @Override public Direction getSide() { return side; }

        @Override public Entity getEntity() { return entity; }

        @Override public CompoundTag getServerData() { return data; }
    }
}
