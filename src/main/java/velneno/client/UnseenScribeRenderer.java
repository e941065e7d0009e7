/*
 * Draws the scribe from three pieces posed by the block entity's animation fields: an inkwell box
 * baked once in the constructor, a quill built from quads, and the book model. All drawing happens
 * in one pushed frame turned to the block's facing. The quill gets a nested frame that is popped
 * before the book's transforms, so the quill's rotations never reach the book.
 */
package velneno.client;

import velneno.content.UnseenScribeBlock;
import velneno.content.UnseenScribeBlockEntity;
import velneno.logic.ScribeAnimation;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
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

/** Scribe renderer: an inkwell, the vanilla enchanting book model and a Thaumcraft quill. */
public class UnseenScribeRenderer implements BlockEntityRenderer<UnseenScribeBlockEntity> {

    private static final ResourceLocation BOOK = new ResourceLocation("minecraft",
            "textures/entity/enchanting_table_book.png");
    private static final ResourceLocation QUILL = new ResourceLocation("thaumcraft",
            "textures/blocks/tablequill.png");
    private static final ResourceLocation TABLE = new ResourceLocation("velneno",
            "textures/models/scribe_table.png");

    private final BookModel book;
    private final ModelPart inkwell;

    public UnseenScribeRenderer(BlockEntityRendererProvider.Context context) {
        // Without a provider context, the book layer is baked from the client's model set.
        book = new BookModel(context == null
                ? Minecraft.m_91087_().m_167973_().m_171103_(ModelLayers.f_171271_)
                : context.m_173582_(ModelLayers.f_171271_));

        // One 3×2×3 cube at (-6, 6, 3) in 1/16 units, mirrored and textured from offset (52, 27)
        // of a 64×32 texture.
        MeshDefinition mesh = new MeshDefinition();
        mesh.m_171576_().m_171599_("inkwell", CubeListBuilder.m_171558_()
                .m_171514_(52, 27).m_171480_().m_171481_(-6f, 6f, 3f, 3f, 2f, 3f), PartPose.f_171404_);
        inkwell = LayerDefinition.m_171565_(mesh, 64, 32).m_171564_();
    }

    @Override
    public void m_6922_(UnseenScribeBlockEntity scribe, float partial, PoseStack pose,
                        MultiBufferSource bufferSource, int light, int overlay) {
        ScribeAnimation animation = scribe.animation;
        pose.m_85836_();
        pose.m_85837_(0.5, 1.5, 0.5);
        // The 180° turn about Z, together with the 1.5-block lift, puts downward-growing model
        // coordinates onto the block; the Y turn then follows the block's facing.
        pose.m_252781_(Axis.f_252403_.m_252977_(180.0F));
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F
                - scribe.m_58900_().m_61143_(UnseenScribeBlock.FACING).m_122435_()));
        inkwell.m_104301_(pose, bufferSource.m_6299_(RenderType.m_110473_(TABLE)), light, overlay);

        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(-90.0F));
        pose.m_252781_(Axis.f_252529_.m_252977_(180.0F));
        // The same quillR angle tilts the quill about X, Z and Y in turn, and quillHoriz and
        // quillY shift it, so every quill movement comes from the animation.
        pose.m_252781_(Axis.f_252529_.m_252977_((float) animation.quillR));
        pose.m_252781_(Axis.f_252403_.m_252977_((float) animation.quillR));
        pose.m_252781_(Axis.f_252436_.m_252977_((float) animation.quillR));
        pose.m_85837_(-0.17 + animation.quillHoriz, -0.4 + animation.quillY, -0.15);
        pose.m_252781_(Axis.f_252436_.m_252977_(15.0F));
        // Half scale makes the quill's unit square half a block across.
        pose.m_85841_(0.5f, 0.5f, 0.5f);
        quill(pose, bufferSource.m_6299_(RenderType.m_110458_(QUILL)), light, overlay);
        // Popping here returns to the facing-rotated table frame, so the book starts from the same
        // origin as the inkwell.
        pose.m_85849_();

        pose.m_85837_(0.0, 0.4 + animation.bookY, -0.15);
        pose.m_85841_(0.8F, 0.8F, 0.8F);
        pose.m_252781_(Axis.f_252436_.m_252977_(90.0F));
        pose.m_252781_(Axis.f_252529_.m_252977_(180.0F));
        pose.m_252781_(Axis.f_252403_.m_252977_(80.0F));
        // animation.page is the only changing input to the book pose; the other arguments are
        // constants.
        book.m_102292_(50.0F, 1.0F, animation.page, 1.1F);
        book.m_7695_(pose, bufferSource.m_6299_(RenderType.m_110458_(BOOK)), light, overlay, 1, 1, 1, 1);
        pose.m_85849_();
    }

    private static void vertex(PoseStack pose, VertexConsumer consumer, int light, int overlay,
                               float x, float y, float z, float u, float v, float nx, float ny, float nz) {
        // Every vertex is opaque white, and its normal goes through the pose's normal matrix so
        // lighting follows the quill's rotations.
        consumer.m_252986_(pose.m_85850_().m_252922_(), x, y, z).m_6122_(255, 255, 255, 255)
                .m_7421_(u, v).m_86008_(overlay).m_85969_(light)
                .m_252939_(pose.m_85850_().m_252943_(), nx, ny, nz).m_5752_();
    }

    /** Two flat quill faces, then 1/16-wide edge strips along both axes to give the sprite thickness. */
    private static void quill(PoseStack pose, VertexConsumer consumer, int light, int overlay) {
        // z = 0 and z = -0.025 give the front and back faces. Corner i maps 0→(0,1), 1→(1,1),
        // 2→(1,0), 3→(0,0), and u = 1 - x mirrors the texture across x.
        for (float z : new float[]{0.0F, -0.025F}) for (int i = 0; i < 4; i++) {
            float x = (i == 1 || i == 2) ? 1.0F : 0.0F, y = i < 2 ? 1.0F : 0.0F;
            vertex(pose, consumer, light, overlay, x, y, z, 1.0F - x, 1.0F - y, 0.0F, 0.0F, -1.0F);
        }
        // For each axis, each of the 16 texel columns gets a strip at its lower and upper
        // boundary, running the full length and 0.025 deep. That is 2·16·2·4 = 256 vertices on top
        // of the faces' 8.
        for (int axis = 0; axis < 2; axis++) for (int i = 0; i < 16; i++) for (int side = 0; side < 2; side++) {
            // For example, i = 3 and side = 1 put the strip at 4/16 = 0.25 and sample u = 1 -
            // 3.5/16 = 0.78125, the centre of that column in mirrored u.
            float position = (i + side) / 16.0F, u = 1.0F - (i + 0.5F) / 16.0F;
            for (int corner = 0; corner < 4; corner++) {
                // Corners 1 and 2 lie at the far end of the strip, and corners 2 and 3 lie at the
                // back-face depth.
                float edge = (corner == 1 || corner == 2) ? 1.0F : 0.0F, z = corner >= 2 ? -0.025F : 0.0F;
                // Axis 0 makes vertical strips at x = position with normals along x; axis 1 swaps
                // the roles to make strips at y = position with normals along y. Side 0 faces
                // negative and side 1 faces positive.
                vertex(pose, consumer, light, overlay, axis == 0 ? position : edge,
                        axis == 0 ? edge : position, z, axis == 0 ? u : 1.0F - edge,
                        axis == 0 ? 1.0F - edge : u, axis == 0 ? side * 2 - 1 : 0.0F,
                        axis == 1 ? side * 2 - 1 : 0.0F, 0.0F);
            }
        }
    }
}
