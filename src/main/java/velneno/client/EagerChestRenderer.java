/*
 * Draws the eager chest. The constructor builds a model once: a body and a lid, with a latch
 * attached to the lid. Each frame the model is turned to the chest's FACING and the lid is opened
 * by an eased blend of the tile's previousLid and lid values.
 */
package velneno.client;

import velneno.content.EagerChestBlock;
import velneno.content.EagerChestBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public final class EagerChestRenderer implements BlockEntityRenderer<EagerChestBlockEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("velneno:textures/models/eager_chest.png");
    private final ModelPart body;
    private final ModelPart lid;

    public EagerChestRenderer(BlockEntityRendererProvider.Context ctx) {
        var root = new MeshDefinition();
        var def = root.m_171576_();

        def.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(0, 19).m_171481_(1f, 6f, 1f, 14f, 10f, 14f), PartPose.f_171404_);
        // The lid's pivot is at 1,7,15 and its box extends 14 units toward negative z, so the
        // pivot lies on one edge of the lid.
        var lidPart = def.m_171599_("lid", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(0f, -5f, -14f, 14f, 5f, 14f), PartPose.m_171419_(1f, 7f, 15f));
        // As a child of the lid, the latch moves and draws with it; only body and lid are fetched
        // from the baked root.
        lidPart.m_171599_("latch", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(6f, -2f, -15f, 2f, 4f, 1f), PartPose.f_171404_);

        var model = LayerDefinition.m_171565_(root, 64, 64).m_171564_();
        this.body = model.m_171324_("body");
        this.lid = model.m_171324_("lid");
    }

    @Override
    public void m_6922_(EagerChestBlockEntity tile, float partial, PoseStack poses, MultiBufferSource buffs, int light, int overlay) {
        poses.m_85836_();
        poses.m_85837_(0.5d, 0d, 0.5d);
        // Rotates about the block centre by the negated angle of the FACING value.
        poses.m_252781_(Axis.f_252436_.m_252977_(-tile.m_58900_().m_61143_(EagerChestBlock.FACING).m_122435_()));
        poses.m_85837_(-0.5d, 1d, 0.5d);
        poses.m_85841_(1f, -1f, -1f);

        // ease the lid opening: 1 - (1 - x)^3
        float x = Mth.m_14179_(partial, tile.previousLid, tile.lid);
        // Example: at the halfway point, x = 0.5 becomes 1 - 0.5^3 = 0.875, so the lid moves fast
        // at first and slows near the end.
        x = 1f - x;
        x = 1f - x * x * x;
        // Fully open (x = 1) sets f_104203_ to minus a quarter turn; closed (x = 0) sets it to 0.
        lid.f_104203_ = -x * ((float)Math.PI * 0.5f);

        var buff = buffs.m_6299_(RenderType.m_110452_(TEXTURE));
        body.m_104301_(poses, buff, light, overlay);
        lid.m_104301_(poses, buff, light, overlay);
        poses.m_85849_();
    }
}
