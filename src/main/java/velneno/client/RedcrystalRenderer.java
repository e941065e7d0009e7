/*
 * Draws redcrystal pieces from the ExternalObj.REDCRYSTAL and MERCCRYSTAL models, one named part
 * at a time. The texture comes from the kind string and the power state, and a side piece is added
 * for each set bit of the connection mask. The block-entity render call orients the pose to the
 * tile's face and hands off to draw, or to drawMerc for the merc kind with interpolated spin and
 * float values. draw is public and static, so it also works with no tile; in that case merc gets
 * zero spin and float.
 */
package velneno.client;

import velneno.content.RedcrystalBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Locale;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Vector3f;

public final class RedcrystalRenderer implements BlockEntityRenderer<RedcrystalBlockEntity> {
    public RedcrystalRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(RedcrystalBlockEntity tile, float partial, PoseStack pose, MultiBufferSource buffers,
                        int light, int overlay) {
        pose.m_85836_();
        pose.m_85837_(.5, .5, .5);
        pose.m_252781_(tile.face().m_253075_());
        pose.m_85837_(0, -.5, 0);

        // Rotation is interpolated between previousRotation and rotation, then scaled so that 3240
        // units make one full turn: a value of 1620 gives 1 + 180 = 181 degrees.
        if (tile.kind().equals("merc")) drawMerc(pose, buffers, light, overlay, tile.power > 0, tile.connections, 1 +
                Mth.m_14179_(partial, tile.previousRotation, tile.rotation) / 3240 * 360,
                Mth.m_14179_(partial, tile.previousFloating, tile.floating));
        else draw(pose, buffers, light, overlay, tile.kind(), tile.power > 0, tile.connections, tile.face());

        pose.m_85849_();
    }

    public static void draw(PoseStack pose, MultiBufferSource buffers, int light, int overlay, String kind,
                            boolean powered, int mask, Direction face) {
        // Merc goes to the same drawMerc with rotation and floating both 0, so a caller without a
        // tile gets a still crystal.
        if (kind.equals("merc")) {
            drawMerc(pose, buffers, light, overlay, powered, mask, 0, 0);
            return;
        }

        // Only the exact kind "standard" gets the .25 scale; every other string gets .4, including
        // unknown kinds that fall back to the Standard name below.
        float scale = kind.equals("standard") ? .25f : .4f;
        pose.m_85841_(scale, scale, scale);

        String name = switch (kind) {
            case "res" -> "Res";
            case "amp" -> "Amp";
            case "dim" -> "Dim";
            case "dense" -> "Dense";
            default -> "Standard";
        };
        // Standard powered uses redcrystalActive rather than joining the name; the other kinds
        // concatenate, so kind dim powered gives redcrystalDimactive, lowercased to
        // redcrystaldimactive.png.
        String texture = kind.equals("standard") && powered ? "redcrystalActive" :
                "redcrystal" + name + (powered ? "active" : "");
        VertexConsumer out = buffers.m_6299_(RenderType.m_110458_(
                new ResourceLocation("velneno", "textures/models/" + texture.toLowerCase(Locale.ROOT) + ".png")));
        ExternalObj.REDCRYSTAL.draw(pose, out, light, overlay, 1, 1, "primary_Plane001");

        Direction[] local = new Direction[] {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};
        String[] parts = new String[] {"adjunctA_PlaneA", "adjunctB_PlaneB", "adjunctC_PlaneC", "adjunctD_PlaneD"};
        // The mask holds one bit per Direction ordinal, and each side piece is drawn only when the
        // bit for its rotated world side is set: world NORTH, ordinal 2, is bit value 4.
        for (int i = 0; i < 4; i++) {
            // turn the local side into a world direction to test it against the connection mask
            Vector3f transformed = new Vector3f(local[i].m_122429_(), 0, local[i].m_122431_()).rotate(face.m_253075_());
            Direction world = Direction.m_122372_(
                    transformed.x, transformed.y, transformed.z
            );
            if ((mask & 1 << world.ordinal()) != 0) ExternalObj.REDCRYSTAL.
                    draw(pose, out, light, overlay, 1, 1, parts[i]);
        }
    }

    private static void drawMerc(PoseStack pose, MultiBufferSource buffers, int light, int overlay, boolean powered,
                                 int mask, float rotation, float floating) {
        // The nested push keeps the .5 scale and the spin from leaking into the caller's pose
        // after drawMerc returns.
        pose.m_85836_();
        pose.m_85841_(.5f, .5f, .5f);
        VertexConsumer out = buffers.m_6299_(RenderType.m_110458_(
                new ResourceLocation("velneno:textures/models/merccrystal" + (powered ? "active" : "") + ".png")
        ));

        String[] parts = new String[] {"adjunctA_PlaneA", "adjunctB_PlaneB", "adjunctC_PlaneC", "adjunctD_PlaneD"};
        Direction[] directions = new Direction[] {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};
        // Unlike draw, the merc side pieces test the fixed horizontal directions directly, with no
        // rotation by face.
        for (int i = 0; i < 4; i++) {
            if ((mask & 1 << directions[i].ordinal()) != 0) ExternalObj.MERCCRYSTAL.
                    draw(pose, out, light, overlay, 1, 1, parts[i]);
        }
        // The side pieces and Slab are drawn before the spin and lift are applied, so only
        // CrystalsMain turns and floats.
        ExternalObj.MERCCRYSTAL.draw(pose, out, light, overlay, 1, 1, "Slab");

        pose.m_252781_(Axis.f_252436_.m_252977_(rotation));
        pose.m_252880_(0, floating, 0);
        ExternalObj.MERCCRYSTAL.draw(pose, out, light, overlay, 1, 1, "CrystalsMain");
        pose.m_85849_();
    }
}
