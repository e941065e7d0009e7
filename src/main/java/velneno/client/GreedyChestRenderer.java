/*
 * Builds the greedy chest body and lid model once in the constructor and draws them each frame
 * with the lid angle eased from the block entity's lid fields. A lit texture replaces the normal
 * one while litTicks is positive.
 */
package velneno.client;

import velneno.content.GreedyChestBlock;
import velneno.content.GreedyChestBlockEntity;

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

public final class GreedyChestRenderer implements BlockEntityRenderer<GreedyChestBlockEntity>
{
	private static final ResourceLocation
		TEXTURE = new ResourceLocation("velneno:textures/models/greedy_chest.png"),
		LIT_TEXTURE = new ResourceLocation("velneno:textures/models/greedy_chest_lit.png");
	private final ModelPart body, lid;
	
	public GreedyChestRenderer(BlockEntityRendererProvider.Context context)
	{
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.m_171576_();
		// The body is a 14x10x14 box spanning model y 6 to 16.
		root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(0, 19).m_171481_(1F, 6F, 1F, 14F, 10F, 14F), PartPose.f_171404_);
		// The lid pivots at the back top edge (z 15) and extends 14 units forward, so rotation
		// swings it open about that hinge.
		PartDefinition part = root.m_171599_("lid", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(0F, -5F, -14F, 14F, 5F, 14F), PartPose.m_171419_(1F, 7F, 15F));
		// The latch is a child of the lid, so it moves with it and renders whenever the lid is
		// rendered.
		part.m_171599_("latch", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(6F, -2F, -15F, 2F, 4F, 1F), PartPose.f_171404_);
		// Baked against a 64x64 texture.
		ModelPart baked = LayerDefinition.m_171565_(mesh, 64, 64).m_171564_();
		body = baked.m_171324_("body");
		lid = baked.m_171324_("lid");
	}
	
	@Override
	public void m_6922_(GreedyChestBlockEntity tile, float ticks, PoseStack pose, MultiBufferSource buffers, int light, int overlay)
	{
		pose.m_85836_();
		pose.m_85837_(0.5D, 0D, 0.5D);
		// Rotates around the block center by the negated facing yaw.
		pose.m_252781_(Axis.f_252436_.m_252977_(-tile.m_58900_().m_61143_(GreedyChestBlock.FACING).m_122435_()));
		pose.m_85837_(-0.5D, 1D, 0.5D);
		// Flipping y and z after moving up one block puts model y 16 at the block's bottom, as
		// entity-style models expect.
		pose.m_85841_(1F, -1F, -1F);
		// Blends the previous and current lid amounts by the partial tick.
		float amount = Mth.m_14179_(ticks, tile.previousLid, tile.lid);
		// Cubic ease-out, so a half-open 0.5 shows as 1 - 0.125 = 0.875.
		amount = 1F - (1F - amount) * (1F - amount) * (1F - amount);
		// A fully open lid rotates a quarter turn (pi/2 radians) backward.
		lid.f_104203_ = -amount * 1.5707964F;
		VertexConsumer consumer = buffers.m_6299_(RenderType.m_110452_(tile.litTicks > 0 ? LIT_TEXTURE : TEXTURE));
		body.m_104301_(pose, consumer, light, overlay);
		lid.m_104301_(pose, consumer, light, overlay);
		pose.m_85849_();
	}
}
