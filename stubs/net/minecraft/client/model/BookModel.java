// Stand-in for Minecraft's BookModel: a book of lids, pages and seam whose lids open with setupAnim.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

public class BookModel {
    private final ModelPart root, leftLid, rightLid;

    public BookModel(ModelPart root) {
        this.root = root;
        leftLid = root.m_171324_("left_lid");
        rightLid = root.m_171324_("right_lid");
    }

    public static LayerDefinition m_170476_() { // createBodyLayer
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("left_lid", CubeListBuilder.m_171558_().m_171481_(-6, -5, -0.005F, 6, 10, 0.005F), PartPose.m_171419_(0, 0, -1));
        root.m_171599_("right_lid", CubeListBuilder.m_171558_().m_171481_(0, -5, -0.005F, 6, 10, 0.005F), PartPose.m_171419_(0, 0, 1));
        root.m_171599_("seam", CubeListBuilder.m_171558_().m_171481_(-1, -5, 0, 2, 10, 0.005F), PartPose.f_171404_);
        // One box stands for all pages here, while the game's model has left, right and two
        // flipping pages.
        root.m_171599_("pages", CubeListBuilder.m_171558_().m_171481_(0, -4, -1, 5, 8, 2), PartPose.f_171404_);
        return LayerDefinition.m_171565_(mesh, 64, 32);
    }

    /**
     * Time and page flips are ignored and only the lids turn, while the game's model also moves
     * its pages.
     */
    public void m_102292_(float time, float rightPageFlip, float leftPageFlip, float open) { // setupAnim
        leftLid.yRot = (float) Math.PI - open;
        rightLid.yRot = open;
    }

    public void m_7695_(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a) { // renderToBuffer
        root.m_104306_(pose, out, light, overlay, r, g, b, a);
    }
}
