package velneno.client;

import velneno.content.ExperienceJarBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * Renders a placed experience jar by handing its stored experience and the level's game time to
 * the shared jar drawing. The renderer context is not used.
 */
public final class ExperienceJarRenderer implements BlockEntityRenderer<ExperienceJarBlockEntity> {
    public ExperienceJarRenderer(BlockEntityRendererProvider.Context ignored) {}

    @Override
    public void m_6922_(ExperienceJarBlockEntity tile, float partial, PoseStack pose, MultiBufferSource source, int light, int overlay) {
        // A block entity with no level uses time 0 instead of failing.
        ExperienceRender.jar(tile.experience(), pose, source,
            tile.m_58904_() == null ? 0 : tile.m_58904_().m_46467_(), overlay);
    }
}
