/*
 * Draws a textured box over an experience stone, and the value passed to the box grows with how
 * full the stone is.
 */
package velneno.client;

import velneno.content.ExperienceStoneBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public final class ExperienceStoneRenderer implements BlockEntityRenderer<ExperienceStoneBlockEntity> {
    public ExperienceStoneRenderer(BlockEntityRendererProvider.Context ignored) {}
    @Override
    public void m_6922_(ExperienceStoneBlockEntity tile, float partial, PoseStack pose, MultiBufferSource source, int light, int overlay) {
        // fill is the stored experience as a fraction of capacity, for example 300 of 1200 gives
        // 0.25.
        float fill = (float) tile.experience() / tile.capacity();
        // An empty stone draws nothing.
        if (fill <= 0) return;
        // The box extends 0.001 beyond each block face so it does not share planes with the block.
        // Fills below 0.2 map linearly into 0.17 to 0.2, so 0.1 gives 0.185, while larger fills
        // pass through unchanged. A missing level gives time 0.
        ExperienceRender.box(pose, source, new ResourceLocation("velneno:textures/block/experience_stone_overlay.png"),
            -0.001f, -0.001f, 1.001f, 1.001f, fill < 0.2f ? 0.17f + 0.03f * fill / 0.2f : fill,
            tile.m_58904_() == null ? 0 : tile.m_58904_().m_46467_(), overlay);
    }
}
