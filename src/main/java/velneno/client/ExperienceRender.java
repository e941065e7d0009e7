package velneno.client;

import velneno.content.ExperienceJarBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** Draws glowing experience: the liquid in a jar and a textured box of a given height. */
public final class ExperienceRender {
    private static final ResourceLocation LIQUID = new ResourceLocation("velneno:textures/block/experience_liquid.png");

    private ExperienceRender() {
    }

    /** The jar's liquid, as high as the jar's share of its capacity. */
    public static void jar(int xp, PoseStack pose, MultiBufferSource buffers, long gameTime, int overlay) {
        // Clamped to 1 so a jar holding more than CAPACITY never draws above a full jar. Half of
        // CAPACITY gives fill 0.5.
        float fill = Math.min(1F, (float) xp / ExperienceJarBlockEntity.CAPACITY);
        // An empty jar draws nothing, and so does a negative count.
        if (fill <= 0) return;
        // The liquid sits on a 0.0625 floor and rises by at most 0.5625, so a full jar tops out at
        // 0.625. Half full gives 0.0625 + 0.28125 = 0.34375.
        box(pose, buffers, LIQUID, 0.25F, 0.25F, 0.75F, 0.75F, 0.0625F + 0.5625F * fill, gameTime, overlay);
    }

    /** A box from the floor to the height, its top and four sides, tinted like an experience orb. */
    public static void box(PoseStack pose, MultiBufferSource buffers, ResourceLocation texture, float x0, float z0,
                           float x1, float z1, float height, long gameTime, int overlay) {
        // Every face goes into the one buffer of the texture's render type.
        VertexConsumer buffer = buffers.m_6299_(RenderType.m_110473_(texture));
        PoseStack.Pose last = pose.m_85850_();
        float time = gameTime / 2F;
        // Red swings between 0 and 1 and blue between 0 and 0.2, with blue 4.18 radians out of
        // step. sin(gameTime / 2) repeats every 4π, about 12.6 ticks.
        float red = (float) (Math.sin(time) + 1) / 2, blue = (float) (Math.sin(time + 4.18F) + 1) / 10;
        // each face: four corners of x, y, z, then the normal
        float[][] faces = {
            {x0, height, z0, x0, height, z1, x1, height, z1, x1, height, z0, 0, 1, 0},
            {x0, 0, z0, x0, height, z0, x1, height, z0, x1, 0, z0, 0, 0, -1},
            {x1, 0, z1, x1, height, z1, x0, height, z1, x0, 0, z1, 0, 0, 1},
            {x0, 0, z1, x0, height, z1, x0, height, z0, x0, 0, z0, -1, 0, 0},
            {x1, 0, z0, x1, height, z0, x1, height, z1, x1, 0, z1, 1, 0, 0}};
        // Only the top and four sides are drawn. No face is ever given for the bottom.
        for (float[] face : faces) {
            for (int corner = 0; corner < 4; corner++) {
                // Corners 0 to 3 get u 0, 0, 1, 1 and v 1, 0, 0, 1. On a side face v 1 is at the
                // floor and v 0 at the height, so the texture stretches over the whole fill. Green
                // stays 1, alpha is 0.8, and the light is always 0xf000f0 whatever the block's own
                // light.
                buffer.m_252986_(last.m_252922_(), face[corner * 3], face[corner * 3 + 1], face[corner * 3 + 2])
                    .m_85950_(red, 1F, blue, 0.8F).m_7421_(corner / 2, corner == 1 || corner == 2 ? 0 : 1)
                    .m_86008_(overlay).m_85969_(0xf000f0)
                    .m_252939_(last.m_252943_(), face[12], face[13], face[14]).m_5752_();
            }
        }
    }
}
