/*
 * Renders the maw's facing side as stacked portal layers. It works out where the block sits
 * relative to the camera and finds a point just in front of the view. It then asks
 * MirrorPortalLayers for a projection per layer, against a plane just inside the face. Each layer
 * that gets a projection is drawn as a small centered square. The square's corners carry
 * projective texture coordinates, which scroll with wall-clock time.
 */
package velneno.client;

import velneno.content.MawBlock;
import velneno.content.MawBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import tc4revival.client.MirrorPortalLayers;
import tc4revival.client.TCRenderTypes;

/**
 * Draws the maw's front face as a layered portal, projecting each mirror portal
 * layer's texture onto a quad on the facing side of the block.
 */
public class MawRenderer implements BlockEntityRenderer<MawBlockEntity> {
    /**
     * Texture used by every non-additive layer.
     */
    private static final ResourceLocation TUNNEL =
        new ResourceLocation("thaumcraft", "textures/misc/tunnel.png");
    /**
     * Texture used by every additive layer.
     */
    private static final ResourceLocation FIELD =
        new ResourceLocation("thaumcraft", "textures/misc/particlefield.png");

    public MawRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(MawBlockEntity tile, float partial, PoseStack pose, MultiBufferSource buffers,
                        int light, int overlay) {
        Direction facing = tile.m_58900_().m_61143_(MawBlock.FACING);
        Vec3 camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        // The block's origin in camera-relative coordinates, which is also the space the eye,
        // plane and vertices use below.
        Vec3 relative = Vec3.m_82528_(tile.m_58899_()).m_82546_(camera);

        // Point just in front of the view, taken back into block-local space.
        Vector3f near = new Matrix4f(pose.m_85850_().m_252922_()).invert()
            .transformPosition(new Vector3f(0, 0, -0.05F));
        // Adding the offset moves the near point from pose-local space into the same
        // camera-relative space as the block.
        Vec3 eye = new Vec3(near.x + relative.f_82479_, near.y + relative.f_82480_, near.z + relative.f_82481_);

        Direction.Axis axis = facing.m_122434_();
        // True for negative-facing sides, which put the quad 0.01 inside the block's high face
        // (0.99). Otherwise the quad sits 0.01 inside the low face.
        boolean positive = facing.m_122421_() == Direction.AxisDirection.NEGATIVE;
        double offset = positive ? 0.99 : 0.01;
        double plane = coordinate(relative, axis) + offset;
        // The two in-plane axes: facing X uses s = Z and t = Y, facing Y uses X and Z, and facing
        // Z uses X and Y.
        Direction.Axis sAxis = axis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X;
        Direction.Axis tAxis = axis == Direction.Axis.Y ? Direction.Axis.Z : Direction.Axis.Y;
        // Texture scroll time, wrapped every 700 seconds.
        long textureTime = System.currentTimeMillis() % 700_000L * 250_000L / 700_000L;
        for (MirrorPortalLayers.Layer layer : MirrorPortalLayers.layers()) {
            MirrorPortalLayers.Projection projection =
                MirrorPortalLayers.projection(layer, plane, coordinate(eye, axis),
                    coordinate(eye, sAxis), coordinate(eye, tAxis),
                    coordinate(camera, sAxis), coordinate(camera, tAxis), positive);
            // Layers for which no projection exists are skipped, with nothing drawn and no flush.
            if (projection == null) continue;

            RenderType type = layer.additive()
                ? TCRenderTypes.softParticles(FIELD) : TCRenderTypes.softTranslucent(TUNNEL);
            VertexConsumer out = buffers.m_6299_(type);
            // Only layer index 0 is dimmed to half brightness.
            float dim = layer.index() == 0 ? 0.5F : 1F;
            for (int corner = 0; corner < 4; corner++) {
                // Corners run (0.355, 0.355), (0.645, 0.355), (0.645, 0.645), (0.355, 0.645): a
                // square 0.29 wide centered on the face, in order around its edge.
                double s = (corner == 0 || corner == 3) ? 0.355 : 0.645;
                double t = (corner < 2) ? 0.355 : 0.645;
                Vec3 local = axis == Direction.Axis.X ? new Vec3(offset, t, s)
                    : axis == Direction.Axis.Y ? new Vec3(s, offset, t) : new Vec3(s, t, offset);
                Vec3 vertex = local.m_82549_(relative);
                // Projective texture coordinates for this corner.
                double[] uv = MirrorPortalLayers.textureCoordinates(layer, coordinate(vertex, sAxis),
                    coordinate(vertex, tAxis), projection.q(), projection.translateS(), projection.translateT(),
                    textureTime);
                // Dividing by the third component completes the projective lookup per vertex,
                // giving the perspective effect.
                out.m_252986_(pose.m_85850_().m_252922_(),
                        (float) local.f_82479_, (float) local.f_82480_, (float) local.f_82481_)
                    .m_85950_(layer.red() * dim, layer.green() * dim, layer.blue() * dim, 1F)
                    .m_7421_((float) (uv[0] / uv[2]), (float) (uv[1] / uv[2]))
                    .m_85969_(light).m_5752_();
            }
            // Flush each layer before the next one is drawn.
            if (buffers instanceof MultiBufferSource.BufferSource immediate)
                immediate.m_109912_(type);
        }
    }

    /**
     * Returns the component of the vector along the given axis.
     */
    private static double coordinate(Vec3 v, Direction.Axis axis) {
        return axis == Direction.Axis.X ? v.f_82479_ : axis == Direction.Axis.Y ? v.f_82480_ : v.f_82481_;
    }
}
