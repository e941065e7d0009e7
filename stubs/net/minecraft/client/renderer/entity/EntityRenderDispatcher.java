// Stand-in for Minecraft's EntityRenderDispatcher: renders an entity with the renderer registered for its type.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Camera camera;

    public EntityRenderDispatcher(Camera camera) { this.camera = camera; }

    public Quaternionf m_253208_() { return new Quaternionf(camera.m_253121_()); } // cameraOrientation

    /** Host: draws an entity with its registered renderer, full-bright; false when none is registered. */
    @SuppressWarnings("unchecked")
    public <E extends Entity> boolean render(E entity, float partialTick, PoseStack pose, MultiBufferSource buffers) {
        EntityRendererProvider<?> provider = EntityRenderers.PROVIDERS.get(entity.m_6095_());
        if (provider == null) return false;
        EntityRenderer<E> renderer = (EntityRenderer<E>) renderers.computeIfAbsent(entity.m_6095_(),
            type -> provider.create(new EntityRendererProvider.Context(this)));
        renderer.m_7392_(entity, 0, partialTick, pose, buffers, 0xF000F0);
        return true;
    }
}
