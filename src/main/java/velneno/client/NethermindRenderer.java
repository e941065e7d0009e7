/*
 * Block-entity renderer that, while the block is enabled, draws two full-bright textured quads
 * just above its top face and just below its bottom face. Each quad uses its own glow texture.
 */
package velneno.client;

import velneno.content.NethermindBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public final class NethermindRenderer implements BlockEntityRenderer<NethermindBlockEntity> {

    public NethermindRenderer(BlockEntityRendererProvider.Context ignored) {
    }

    @Override
    public void m_6922_(final NethermindBlockEntity blockEntity, final float delta, final PoseStack poseStack, final MultiBufferSource buffers, final int light, final int overlay) {
        if (!blockEntity.enabled()) return;

        Matrix4f matrix4f = poseStack.m_85850_().m_252922_();

        // Two passes, top then bottom, each with its own render buffer for its texture.
        for (final boolean top : new boolean[]{true, false}) {
            VertexConsumer buffer = buffers.m_6299_(RenderType.m_110473_(new ResourceLocation("velneno:textures/block/nethermind_" + (top ? "top" : "bottom") + "_glow.png")));

            float[][] vertices = {
                    {0, 0},
                    {0, 1},
                    {1, 1},
                    {1, 0}
            };
            // The bottom quad lists its corners in reverse order so it faces downward; with the
            // top order it would face up and could be culled when seen from below.
            if (!top) {
                vertices = new float[][]{
                        {0, 0},
                        {1, 0},
                        {1, 1},
                        {0, 1}
                };
            }

            for (int i = 0; i < 4; i++) {
                // The y offset of 0.001 past the block face avoids sharing depth with the block.
                // UVs equal the x/z corner, so the texture spans the whole face, and the normal
                // points up or down to match.
                buffer.m_252986_(matrix4f,
                                vertices[i][0], top ? 1.001F : -0.001F, vertices[i][1])
                        .m_6122_(255, 255, 255, 255)
                        .m_7421_(vertices[i][0], vertices[i][1])
                        .m_86008_(overlay)
                        .m_85969_(0xF000F0)
                        .m_252939_(poseStack.m_85850_().m_252943_(), 0, top ? 1 : -1, 0)
                        .m_5752_();
            }

        }
    }
}
