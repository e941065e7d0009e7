/*
 * Renders the tenacious chest from a body and a hinged lid built in code, turned to the block's
 * FACING, with the lid angle interpolated between ticks. The latch is a child of the lid, so it
 * moves with the lid without separate handling. Both parts share one vertex consumer and texture.
 */
package velneno.client;

import velneno.content.TenaciousChestBlock;
import velneno.content.TenaciousChestBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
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
import net.minecraft.util.Mth;

public final class TenaciousChestRenderer implements BlockEntityRenderer<TenaciousChestBlockEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation(
            "velneno:textures/models/tenacious_chest.png");

    private final ModelPart body;
    private final ModelPart lid;

    public TenaciousChestRenderer(BlockEntityRendererProvider.Context context) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // The body is 14 by 10 by 14 from (1,6,1); the lid box runs 14 units toward -z from its
        // pivot at (1,7,15), so the pivot acts as the hinge along one edge.
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(0, 19).
                m_171481_(1, 6, 1, 14, 10, 14), PartPose.f_171404_);
        PartDefinition lidPart = root.m_171599_("lid", CubeListBuilder.m_171558_().m_171514_(0, 0).
                m_171481_(0, -5, -14, 14, 5, 14), PartPose.m_171419_(1, 7, 15));
        lidPart.m_171599_("latch", CubeListBuilder.m_171558_().m_171514_(0, 0).
                m_171481_(6, -2, -15, 2, 4, 1), PartPose.f_171404_);

        ModelPart baked = LayerDefinition.m_171565_(mesh, 64, 64).m_171564_();
        body = baked.m_171324_("body");
        lid = baked.m_171324_("lid");
    }

    @Override
    public void m_6922_(TenaciousChestBlockEntity tile, float partial, PoseStack pose, MultiBufferSource buffers,
                        int light, int overlay) {
        pose.m_85836_();
        pose.m_85837_(.5, 0, .5);
        pose.m_252781_(Axis.f_252436_.m_252977_(-tile.m_58900_().
                m_61143_(TenaciousChestBlock.FACING).m_122435_()));
        // After the facing turn, this offset and the (1, -1, -1) scale flip y and z, so the model,
        // built with y growing downward, is drawn upright in the block.
        pose.m_85837_(-.5, 1, .5);
        pose.m_85841_(1, -1, -1);

        float amount = Mth.m_14179_(partial, tile.previousLid, tile.lid);
        // Eases out with a cube: a lerped .5 becomes 1 - .5³ = .875, so the lid moves fast at
        // first and slows near fully open.
        amount = 1 - (1 - amount) * (1 - amount) * (1 - amount);
        // Negated so the lid opens upward; amount 1 gives a quarter turn, π/2 radians.
        lid.f_104203_ = -amount * (float) (Math.PI / 2);

        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110452_(TEXTURE));
        body.m_104301_(pose, consumer, light, overlay);
        lid.m_104301_(pose, consumer, light, overlay);
        pose.m_85849_();
    }
}
