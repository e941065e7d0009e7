/*
 * Draws a pulsing overlay quad on top of an enabled dimension lure. The alpha is computed each
 * frame from level time, and renderGlow is public and static and takes that alpha as a parameter.
 */
package velneno.client;

import velneno.content.DimensionLureBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public final class DimensionLureRenderer implements BlockEntityRenderer<DimensionLureBlockEntity> {
    private static final double PEAK_TIME = 50d;

    public DimensionLureRenderer(BlockEntityRendererProvider.Context ctx) { }

    @Override
    public void m_6922_(DimensionLureBlockEntity tile, float partial, PoseStack poses, MultiBufferSource buffs, int light, int overlay) {
        if (!tile.enabled()) { return; }
        // With no level the time is 0, which gives full alpha.
        double time = tile.m_58904_() == null ? 0 : tile.m_58904_().m_46467_() + partial;
        // Alpha swings between 0.5 and 1.0 over a 100-tick period: time 0 gives 1.0, time 25 gives
        // 0.75 and time 50 gives 0.5.
        float alpha = (float)(0.75d + 0.25d * Math.cos(time * Math.PI / PEAK_TIME));
        renderGlow(poses, buffs, overlay, alpha);
    }

    public static void renderGlow(PoseStack poses, MultiBufferSource buffs, int overlay, float alpha) {
        var buff = buffs.m_6299_(RenderType.m_110473_(new ResourceLocation("velneno:textures/block/dimension_lure_overlay.png")));
        var pose = poses.m_85850_();

        // each entry is x, z, u, v of one corner of the quad on top of the block
        for (float[] pos : new float[][]{{0, 0, 0, 0}, {0, 1, 0, 1}, {1, 1, 1, 1}, {1, 0, 1, 0}}) {
            // The quad sits 0.001 above the block top so it does not z-fight with the top face; u
            // and v equal x and z, so the texture spans the top once.
            buff.m_252986_(pose.m_252922_(), pos[0], 1 + 0.001f, pos[1]).m_85950_(1f, 1f, 1f, alpha).m_7421_(pos[2], pos[3]).m_86008_(overlay).m_85969_(0xf000f0).m_252939_(pose.m_252943_(), 0f, 1f, 0f).m_5752_();
        }
    }
}
