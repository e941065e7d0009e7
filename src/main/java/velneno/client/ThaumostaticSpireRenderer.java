/*
 * Draws a 2.5-block-wide textured ring above the spire whenever its block entity reports
 * refueling, turned toward the camera every frame. The pose is pushed before the transforms and
 * popped after the four vertices, so the offset and rotation do not carry into later rendering.
 */
package velneno.client;

import velneno.content.ThaumostaticSpireBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/** Draws a flat, camera-facing ring (the legacy {@code lightningring} texture) while refueling. */
public final class ThaumostaticSpireRenderer implements BlockEntityRenderer<ThaumostaticSpireBlockEntity> {

    private static final ResourceLocation RING = new ResourceLocation("thaumcraft:textures/item/lightningring.png");

    public ThaumostaticSpireRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void m_6922_(ThaumostaticSpireBlockEntity tile, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        // While the spire is not refueling nothing is drawn and the pose is never pushed.
        if (!tile.refueling()) return;
        pose.m_85836_();
        pose.m_85837_(0.5, 2.05, 0.5);
        // The camera's rotation is applied so the flat quad keeps its face toward the viewer.
        pose.m_252781_(Minecraft.m_91087_().f_91063_.m_109153_().m_253121_());
        PoseStack.Pose matrix = pose.m_85850_();
        VertexConsumer out = buffers.m_6299_(RenderType.m_110473_(RING));
        float size = 1.25F;
        // Each row is x, y, u, v; v runs from 1 at y = -1.25 to 0 at y = 1.25, so the texture's
        // top edge is up.
        float[][] corners = {{-size, -size, 0, 1}, {size, -size, 1, 1}, {size, size, 1, 0}, {-size, size, 0, 0}};
        for (float[] corner : corners) {
            // Packed light 0xF000F0 is full block and sky light, so the ring ignores the light
            // passed in; alpha 230 of 255 leaves it slightly see-through.
            out.m_252986_(matrix.m_252922_(), corner[0], corner[1], 0)
                    .m_6122_(255, 255, 255, 230).m_7421_(corner[2], corner[3]).m_86008_(overlay)
                    .m_85969_(0xF000F0).m_252939_(matrix.m_252943_(), 0, 0, 1).m_5752_();
        }
        pose.m_85849_();
    }
}
