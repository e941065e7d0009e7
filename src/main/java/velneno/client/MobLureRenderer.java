/*
 * Block-entity renderer that wraps an enabled lure block in a full-bright textured cube whose tint
 * slowly cycles through a fixed colour list. The render method reads the level's game time and
 * hands it to the static renderGlow. renderGlow interpolates the current colour and emits all six
 * faces.
 */
package velneno.client;

import velneno.content.MobLureBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public final class MobLureRenderer implements BlockEntityRenderer<MobLureBlockEntity> {
    /**
     * RGB colours visited in order, each leading for 250 ticks, so one full cycle takes 1500 ticks
     * before wrapping back to the first.
     */
    private static final int[] COLORS = {
            0xFFFF7E,
            0xFF5A01,
            0x3CD4FC,
            0x56C000,
            0xD5D4EC,
            0x404040
    };

    public MobLureRenderer(BlockEntityRendererProvider.Context ignored) {}

    @Override
    public void m_6922_(final MobLureBlockEntity blockEntity, final float delta, final PoseStack poseStack, final MultiBufferSource buffers, final int light, final int overlay) {
        // A disabled lure draws nothing.
        if (!blockEntity.enabled()) return;

        // Without a level the time is 0, which shows the first colour unblended.
        final long gameTime = blockEntity.m_58904_() == null ? 0 : blockEntity.m_58904_().m_46467_();
        renderGlow(gameTime, delta, poseStack, buffers, overlay);
    }

    /**
     * Static and independent of any block entity, so the same glow can be drawn with any time and
     * pose. The light argument is not used here, since vertices are written at full brightness.
     */
    public static void renderGlow(long gameTime, float delta, PoseStack poseStack, MultiBufferSource buffers, int overlay) {
        // Determine color
        int index = (int) ((gameTime / 250) % COLORS.length);
        float intervalTime = ((gameTime % 250) + delta) / 250f;
        int startColor = COLORS[index];
        // The modulo wraps the last colour back to the first, so index 5 blends toward COLORS[0].
        int endColor = COLORS[(index + 1) % COLORS.length];
        // Each channel is extracted with shifts, blended linearly, then divided by 255 into the
        // 0–1 range the vertex colour call takes.
        float finalR = (((startColor >> 16) & 0xFF) * (1 - intervalTime) + ((endColor >> 16) & 0xFF) * intervalTime) / 255;
        float finalG = (((startColor >> 8) & 0xFF) * (1 - intervalTime) + ((endColor >> 8) & 0xFF) * intervalTime) / 255;
        float finalB = ((startColor & 0xFF) * (1 - intervalTime) + (endColor & 0xFF) * intervalTime) / 255;

        VertexConsumer buffer = buffers.m_6299_(RenderType.m_110473_(new ResourceLocation("velneno:textures/block/mob_lure_overlay.png")));

        // The cube extends 0.001 past each block face, so the overlay sits just outside the
        // block's own faces instead of sharing their depth.
        float minimum = -0.001F;
        float maximum = 1.001f;

        // Faces in order: top, bottom, -z, +z, -x, +x. Each has four corners, and the order must
        // match normals, because face i takes normals[i].
        float[][][] vertices = new float[][][] {
                {{minimum, maximum, minimum}, {minimum, maximum, maximum}, {maximum, maximum, maximum}, {maximum, maximum, minimum}},
                {{minimum, minimum, minimum}, {maximum, minimum, minimum}, {maximum, minimum, maximum}, {minimum, minimum, maximum}},
                {{minimum, minimum, minimum}, {minimum, maximum, minimum}, {maximum, maximum, minimum}, {maximum, minimum, minimum}},
                {{maximum, minimum, maximum}, {maximum, maximum, maximum}, {minimum, maximum, maximum}, {minimum, minimum, maximum}},
                {{minimum, minimum, maximum}, {minimum, maximum, maximum}, {minimum, maximum, minimum}, {minimum, minimum, minimum}},
                {{maximum, minimum, minimum}, {maximum, maximum, minimum}, {maximum, maximum, maximum}, {maximum, minimum, maximum}}
        };

        float[][] normals = new float[][] {
                {0, 1, 0},
                {0, -1, 0},
                {0, 0, -1},
                {0, 0, 1},
                {-1, 0, 0},
                {1, 0, 0},
        };

        // All faces share this UV set; corner j of every face gets uvs[j], so the texture covers
        // each face once.
        float[][] uvs = new float[][] {
                {0, 1},
                {0, 0},
                {1, 0},
                {1, 1}
        };

        // Render
        for (int i = 0; i < 6; i++) {
            float[][] corners = vertices[i];
            for (int j = 0; j < 4; j++) {
                float[] corner = corners[j];
                // Colour alpha is fixed at 1. The lightmap value 0xF000F0 is full brightness, so
                // the glow ignores surrounding light.
                buffer.m_252986_(poseStack.m_85850_().m_252922_(), corner[0], corner[1], corner[2])
                        .m_85950_(finalR, finalG, finalB, 1)
                        .m_7421_(uvs[j][0], uvs[j][1])
                        .m_86008_(overlay)
                        .m_85969_(0xF000F0)
                        .m_252939_(poseStack.m_85850_().m_252943_(), normals[i][0], normals[i][1], normals[i][2])
                        .m_5752_();
            }
        }
    }
}
