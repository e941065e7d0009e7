// Stand-in for Minecraft's BlockEntityRenderDispatcher: renders a block entity with the renderer registered for its type.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();
    private final EntityModelSet models;

    public BlockEntityRenderDispatcher(EntityModelSet models) { this.models = models; }

    /** Host: the renderer for the block entity's type, made on first use; null when none is registered. */
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> renderer(E entity) {
        BlockEntityType<?> type = entity.getType();
        BlockEntityRendererProvider<?> provider = BlockEntityRenderers.PROVIDERS.get(type);
        if (provider == null) return null;
        return (BlockEntityRenderer<E>) renderers.computeIfAbsent(type,
            t -> provider.create(new BlockEntityRendererProvider.Context(models)));
    }

    public <E extends BlockEntity> boolean m_112272_(E entity, PoseStack pose, MultiBufferSource buffers, int light, int overlay) { // renderItem
        BlockEntityRenderer<E> renderer = renderer(entity);
        if (renderer == null) return false;
        renderer.m_6922_(entity, 0, pose, buffers, light, overlay);
        return true;
    }

    /** Host: draws a block entity in the world, full-bright and without overlay. */
    public <E extends BlockEntity> boolean render(E entity, float partialTick, PoseStack pose, MultiBufferSource buffers) {
        BlockEntityRenderer<E> renderer = renderer(entity);
        if (renderer == null) return false;
        renderer.m_6922_(entity, partialTick, pose, buffers, 0xF000F0, 655360);
        return true;
    }
}
