/*
 * Renders the requisition tome: a three-tier stand built in code plus a BookModel posed from the
 * tile's RequisitionAnimation. The animation's open, bookY and page values set how far the book
 * lifts, swings, tilts and spreads each frame. When the tile has no level, the whole model is
 * nudged up and shrunk slightly instead of being turned to FACING.
 */
package velneno.client;

import velneno.content.RequisitionTomeBlock;
import velneno.content.RequisitionTomeBlockEntity;
import velneno.logic.RequisitionAnimation;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.BookModel;
import net.minecraft.client.model.geom.ModelLayers;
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

public class RequisitionTomeRenderer implements BlockEntityRenderer<RequisitionTomeBlockEntity> {
    private static final ResourceLocation BOOK = new ResourceLocation("velneno",
            "textures/models/requisition_book.png");
    private static final ResourceLocation STAND = new ResourceLocation("velneno",
            "textures/models/requisition_stand.png");

    private final BookModel book;
    private final ModelPart stand;

    public RequisitionTomeRenderer(BlockEntityRendererProvider.Context context) {
        // A null context is allowed: the book is then baked from BookModel's own layer definition
        // instead of the context's model layers.
        book = new BookModel(context == null ? BookModel.m_170476_().m_171564_()
                : context.m_173582_(ModelLayers.f_171271_));

        MeshDefinition mesh = new MeshDefinition();
        // The three tiers stack in model space: top spans y 8 to 12, middle 12 to 20 and bottom 20
        // to 24, each with its own UV row on the 128 by 64 texture.
        mesh.m_171576_().m_171599_("top", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171480_().
                m_171481_(-7, 0, -7, 14, 4, 14), PartPose.m_171419_(0, 8, 0));
        mesh.m_171576_().m_171599_("middle", CubeListBuilder.m_171558_().m_171514_(0, 21).m_171480_().
                m_171481_(-5, 0, -5, 10, 8, 10), PartPose.m_171419_(0, 12, 0));
        mesh.m_171576_().m_171599_("bottom", CubeListBuilder.m_171558_().m_171514_(0, 41).m_171480_().
                m_171481_(-8, 0, -8, 16, 4, 16), PartPose.m_171419_(0, 20, 0));
        stand = LayerDefinition.m_171565_(mesh, 128, 64).m_171564_();
    }

    @Override
    public void m_6922_(RequisitionTomeBlockEntity tome, float partial, PoseStack pose, MultiBufferSource buffers,
                        int light, int overlay) {
        RequisitionAnimation animation = tome.animation;
        float open = animation.open;

        pose.m_85836_();
        pose.m_85837_(.5, 1.5, .5);
        pose.m_252781_(Axis.f_252403_.m_252977_(180));

        if (!tome.m_58898_()) {
            pose.m_85837_(0, .07, 0);
            pose.m_85841_(.98f, .98f, .98f);
        } else pose.m_252781_(Axis.f_252436_.m_252977_(180 - tome.m_58900_().
                m_61143_(RequisitionTomeBlock.FACING).m_122435_()));

        stand.m_104301_(pose, buffers.m_6299_(RenderType.m_110452_(STAND)), light, overlay);
        // extraY ramps over the first tenth of opening: open .05 gives .025, and from open .1 on
        // it stays at .05.
        float extraY = .05f * Math.min(open * 10, 1);

        pose.m_85841_(1.1f, 1.1f, 1.1f);
        // The book is lowered by extraY here and raised by extraY after the rotations, so the
        // second shift runs along a rotated axis and the two do not cancel.
        pose.m_85837_(0, .39 - animation.bookY - extraY, 0);
        pose.m_252781_(Axis.f_252436_.m_252977_(90));
        // As open goes from 0 to 1, the book swings from 90 to 180 degrees on one axis and its
        // tilt eases from 90 to 65 degrees on another.
        pose.m_252781_(Axis.f_252529_.m_252977_(90 + 90 * open));
        pose.m_252781_(Axis.f_252403_.m_252977_(90 - 25 * open));
        pose.m_252880_(0, extraY, 0);

        // While not fully open, the book is pushed sideways: by .195 at open 0, by .0975 at open
        // .5, and not at all at 1.
        if (open < 1) pose.m_252880_(-.195f * (1 - open), 0, 0);

        // The last argument runs from .002 when closed to 1.1 when fully open; page is passed
        // straight through from the animation.
        book.m_102292_(50, 0, animation.page, .002f + 1.098f * open);

        book.m_7695_(pose, buffers.m_6299_(RenderType.m_110452_(BOOK)), light, overlay, 1, 1, 1, 1);

        pose.m_85849_();
    }
}
