/*
 * Entity renderer for the nether wisp. It draws two camera-facing quads, an aspect-tinted animated
 * sprite and a pulsing particle-sheet glow. The static effects method spawns client particles.
 * Both drawing passes share one pushed pose raised 0.45 blocks, matching the height where effects
 * places its particles.
 */
package velneno.client;

import velneno.content.NetherWispEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

import org.joml.Matrix4f;

import tc4revival.client.ClientFocusEffects;
import tc4revival.client.TCRenderTypes;

public final class NetherWispRenderer extends EntityRenderer<NetherWispEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("thaumcraft:textures/misc/wisp.png");
    private static final ResourceLocation PARTICLES = new ResourceLocation("thaumcraft:textures/misc/particles.png");

    public NetherWispRenderer(EntityRendererProvider.Context context) {
        super(context);
        // A shadow radius of 0 means the wisp casts no shadow.
        f_114477_ = 0.0F;
    }

    @Override
    public ResourceLocation m_5478_(NetherWispEntity entity) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(final NetherWispEntity entity, final float yaw, final float delta, final PoseStack poseStack, final MultiBufferSource buffers, final int light) {
        // A wisp with zero or negative health is not drawn.
        if (entity.m_21223_() <= 0) return;

        final int color = entity.aspect().color();
        // The tick count picks one of 16 animation frames, advancing one frame per tick.
        final int sprite = entity.f_19797_ % 16;
        float red = ((color >> 16) & 0xFF) / 255F;
        float green = ((color >> 8) & 0xFF) / 255F;
        float blue = (color & 0xFF) / 255F;
        final float alpha = 1;
        // Tint red while hurt
        if (entity.f_20916_ > 0) {
            red = 1;
            green *= 0.85F;
            blue *= 0.85F;
        }

        poseStack.m_85836_();
        poseStack.m_85837_(0, 0.45, 0);
        // Rotating by the camera orientation makes the following XY-plane quads face the viewer.
        poseStack.m_252781_(f_114476_.m_253208_());

        // Draw actual wisp sprite
        drawBillboard(poseStack, buffers, TEXTURE, 1, (sprite % 4) / 4F, (sprite / 4 / 4F), 1 / 4F, red, green, blue, alpha);
        // Size pulses between 0.3 and 0.5 with a 20π-tick period. The frame is cell sprite/16
        // along row 5 of a 16-cell particle sheet, drawn untinted.
        drawBillboard(poseStack, buffers, PARTICLES, 0.4F + (0.1F * (float) Math.sin((entity.f_19797_ + delta) / 10F)), (sprite / 16F), 5/16F, 1/16F, 1, 1, 1, 1);

        poseStack.m_85849_();
        // The inherited render runs after the pose is popped, so it is not offset or rotated.
        super.m_7392_(entity, yaw, delta, poseStack, buffers, light);
    }

    /**
     * Emits one quad of the given size centred on the current pose origin, textured from a square
     * UV cell of side uvSpacing starting at (u, v), at full brightness.
     */
    private static void drawBillboard(PoseStack poseStack, MultiBufferSource buffers, ResourceLocation image, float size, float u, float v, float uvSpacing, float red, float green, float blue, float alpha) {
        VertexConsumer buffer = buffers.m_6299_(TCRenderTypes.softParticles(image));

        Matrix4f matrix4f = poseStack.m_85850_().m_252922_();
        final float s = size / 2F;
        // The tiny inset keeps sampling from bleeding into the neighbouring cell.
        final float vEnd = v + uvSpacing - 0.00004F;
        final float uEnd = u + uvSpacing - 0.00004F;
        // The left corners take uEnd and the right corners take u, so the cell is mirrored
        // horizontally on the quad.
        float[][] bounds = {
                {-s, -s, uEnd, vEnd},
                {s, -s, u, vEnd},
                {s,  s, u, v},
                {-s, s, uEnd, v},
        };

        for (int i = 0; i < 4; i++)
            buffer.m_252986_(matrix4f, bounds[i][0], bounds[i][1], 0)
                    .m_85950_(red, green, blue, alpha)
                    .m_7421_(bounds[i][2], bounds[i][3])
                    .m_85969_(0xf000f0)
                    .m_5752_();
    }

    /**
     * Called with an entity to spawn its client effects: a birth effect during its first two
     * ticks, then, on about half the calls, a mote in the wisp's aspect colour.
     */
    public static void effects(NetherWispEntity entity) {
        if (entity.f_19797_ <= 1)
            ClientFocusEffects.wispBirth(entity.m_9236_(), entity.m_20182_().m_82520_(0, 0.45, 0));
        RandomSource random = entity.m_9236_().f_46441_;
        if (!random.m_188499_()) return;

        // Each offset is the difference of two random floats, giving -1..1 weighted toward 0,
        // scaled to ±0.7 around the raised centre.
        ClientFocusEffects.wispMote(entity.m_9236_(), entity.m_20182_().m_82520_((random.m_188501_() - random.m_188501_()) * 0.7, 0.45 + (random.m_188501_() - random.m_188501_()) * 0.7, (random.m_188501_() - random.m_188501_()) * 0.7), entity.aspect().color());
    }
}
