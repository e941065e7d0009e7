/*
 * Builds a three-cube brain model once in the constructor and draws it for Inventarium block
 * entities, and through the public draw overloads for other callers such as the item renderer.
 * m_6922_ turns level time into an animation clock. draw wraps all of its transforms in a push and
 * pop, so the caller's pose is left unchanged.
 */
package velneno.client;

import velneno.content.InventariumBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public final class InventariumRenderer implements BlockEntityRenderer<InventariumBlockEntity> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("velneno:textures/models/brain_order.png");

    private final ModelPart brain;

    public InventariumRenderer(BlockEntityRendererProvider.Context context) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_(
                "brain",
                CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-6.0F, 8.0F, -8.0F, 12.0F, 10.0F, 16.0F),
                PartPose.f_171404_);
        root.m_171599_(
                "lower",
                CubeListBuilder.m_171558_().m_171514_(64, 0).m_171481_(-4.0F, 18.0F, 0.0F, 8.0F, 3.0F, 7.0F),
                PartPose.f_171404_);
        root.m_171599_(
                "stem",
                CubeListBuilder.m_171558_().m_171514_(0, 32).m_171481_(0.0F, 0.0F, 0.0F, 2.0F, 6.0F, 2.0F),
                PartPose.m_171423_(-1.0F, 18.0F, -2.0F, 0.4089647F, 0.0F, 0.0F));
        // The 128 by 64 texture size must match the UV origins above: the brain at 0,0, the lower
        // part at 64,0 and the stem at 0,32.
        this.brain = LayerDefinition.m_171565_(mesh, 128, 64).m_171564_();
    }

    @Override
    public void m_6922_(
            InventariumBlockEntity core,
            float partialTick,
            PoseStack pose,
            MultiBufferSource buffers,
            int light,
            int overlay) {
        // Game time wraps at 10800 ticks, where both animations repeat exactly: 10800/3 is 3600
        // degrees, which is ten full turns, and 10800 is 27 periods of the 400-tick bob, so the
        // wrap shows no jump. When m_58898_() is false, time is 0, animation is off and m_58904_()
        // is not read.
        float time =
                core.m_58898_() ? core.m_58904_().m_46467_() % 10800 + partialTick : 0.0F;
        this.draw(time, core.m_58898_(), pose, buffers, light, overlay);
    }

    /**
     * The default overload uses the brain_order texture at scale 0.4.
     */
    public void draw(float time, boolean animate, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        this.draw(time, animate, TEXTURE, 0.4F, pose, buffers, light, overlay);
    }

    public void draw(
            float time,
            boolean animate,
            ResourceLocation texture,
            float scale,
            PoseStack pose,
            MultiBufferSource buffers,
            int light,
            int overlay) {
        // The order matters: the pose is centred on the block, flipped 180 degrees, dropped by 0.9
        // and then scaled, so the later spin and bob happen in scaled model space.
        pose.m_85836_();
        pose.m_85837_(0.5, 0.0, 0.5);
        pose.m_252781_(Axis.f_252403_.m_252977_(180.0F));
        pose.m_85837_(0.0, -0.9, 0.0);
        pose.m_85841_(scale, scale, scale);

        if (animate) {
            // The spin is 1 + time/3 degrees, one full turn per 1080 ticks. The bob moves between
            // -0.3 and 0.1, shrunk by the scale.
            pose.m_252781_(Axis.f_252436_.m_252977_(1.0F + time / 3.0F));
            pose.m_85837_(0.0, -0.1 + 0.2 * Math.cos(time * Math.PI / 200), 0.0);
        }

        // The model is tinted white with alpha 0.95.
        this.brain.m_104306_(
                pose,
                buffers.m_6299_(RenderType.m_110473_(texture)),
                light,
                overlay,
                1.0F,
                1.0F,
                1.0F,
                0.95F);
        // This pop pairs with the push at the start of draw.
        pose.m_85849_();
    }
}
