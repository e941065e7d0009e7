/*
 * Draws a flat four-vertex quad for a mirror block entity whose block state has SOCKETED set,
 * turned to match the state's FACING value. The renderer keeps no state and ignores its
 * construction context.
 */
package velneno.client;

import velneno.content.DeliveryMirrorBlock;
import velneno.content.DeliveryMirrorBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public final class DeliveryMirrorRenderer implements BlockEntityRenderer<DeliveryMirrorBlockEntity> {
    public DeliveryMirrorRenderer(BlockEntityRendererProvider.Context ctx) { }

    @Override
    public void m_6922_(DeliveryMirrorBlockEntity tile, float partialTicks, PoseStack poses, MultiBufferSource buffs, int light, int overlay) {
        // Unsocketed blocks draw nothing and make no calls on the pose stack.
        if (!tile.m_58900_().m_61143_(DeliveryMirrorBlock.SOCKETED)) { return; }
        poses.m_85836_();
        // The 0.5 offsets on either side of the FACING-derived rotation make it turn about the
        // block's centre rather than its corner.
        poses.m_85837_(0.5d, 0.5d, 0.5d);
        poses.m_252781_(tile.m_58900_().m_61143_(DeliveryMirrorBlock.FACING).m_253075_());
        poses.m_85837_(-0.5d, -0.5d, -0.5d);
        var mat = poses.m_85850_().m_252922_();
        var buff = buffs.m_6299_(RenderType.m_173239_());
        // Corners run from 6/32 to 26/32 (0.1875 to 0.8125) on two axes at height 0.095. This
        // gives a square with sides of 0.625, centred in the block.
        buff.m_252986_(mat, 6f / 32f, 0.095f, 6f / 32f).m_5752_();
        buff.m_252986_(mat, 6f / 32f, 0.095f, 26f / 32f).m_5752_();
        buff.m_252986_(mat, 26f / 32f, 0.095f, 26f / 32f).m_5752_();
        buff.m_252986_(mat, 26f / 32f, 0.095f, 6f / 32f).m_5752_();
        poses.m_85849_();
    }
}
