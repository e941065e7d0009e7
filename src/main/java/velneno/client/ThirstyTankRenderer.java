/*
 * Renders a tank's fluid as a tinted box whose height eases toward the real fill fraction, plus
 * glyph decals on faces whose tier is 1 to 9. Per-tank animation state lives in a weak map keyed
 * by block entity, so an entry can be dropped once its tank is no longer referenced. The instance
 * render gathers the glyphs and the animated ratio and hands them to the private draw. The public
 * static draw calls that same method with no wave, and every face goes through quad.
 */
package velneno.client;

import velneno.content.ThirstyTankBlockEntity;
import velneno.logic.FluidLevelAnimation;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.fluids.FluidStack;

/** Fluid level, animated by {@link FluidLevelAnimation} plus a small sine slosh, with glyph
 *  decals on marked faces. */
public final class ThirstyTankRenderer implements BlockEntityRenderer<ThirstyTankBlockEntity> {

    /**
     * Remembers the last non-empty fluid, so a draining tank keeps drawing and tinting its fluid
     * while the animated level falls after the tank itself reports empty.
     */
    private static class Surface {
        final FluidLevelAnimation animation = new FluidLevelAnimation();
        FluidStack fluid = FluidStack.EMPTY;
    }

    private final Map<ThirstyTankBlockEntity, Surface> surfaces = new WeakHashMap<>();

    public ThirstyTankRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void m_6922_(ThirstyTankBlockEntity tank, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        // Indexed by Direction ordinal, the same way the decal loop in draw reads it back.
        int[] glyphs = new int[6];
        for (Direction direction : Direction.values()) glyphs[direction.ordinal()] = tank.glyph(direction);
        Surface surface = surfaces.computeIfAbsent(tank, t -> new Surface());
        FluidStack current = tank.tank.getFluid();
        // Keeps a copy rather than the tank's own stack, and only updates it while the tank holds
        // something.
        if (!current.isEmpty()) surface.fluid = current.copy();
        double age = tank.m_58904_().m_46467_() + partial;
        // The animation is given the target fill fraction (4000 of 8000 gives 0.5) and returns the
        // level to show at this tick-plus-partial time.
        float ratio = surface.animation.sample(age,
                (float) tank.tank.getFluidAmount() / tank.tank.getCapacity());
        // Once the shown level is effectively zero, the remembered fluid is cleared so an emptied
        // tank stops drawing its fluid.
        if (ratio < 0.0001F) surface.fluid = FluidStack.EMPTY;
        // The phase adds the low 8 bits of the packed block position so neighbouring tanks slosh
        // out of step. The 0.002 amplitude is damped below 5% fill: at ratio 0.01 the factor is
        // 0.2, giving 0.0004.
        float wave = (float) Math.sin(age * 0.12 + (tank.m_58899_().m_121878_() & 0xFFL)) * 0.002F
                * Math.min(1.0F, ratio * 20.0F);
        draw(surface.fluid, ratio, wave, glyphs, pose, buffers, light, overlay);
    }

    /**
     * Draws from a fluid stack alone: the ratio is the stack's amount over the given capacity, and
     * there is no wave.
     */
    public static void draw(FluidStack fluid, int capacity, int[] glyphs, PoseStack pose, MultiBufferSource buffers,
                            int light, int overlay) {
        draw(fluid, (float) fluid.getAmount() / capacity, 0.0F, glyphs, pose, buffers, light, overlay);
    }

    private static void draw(FluidStack fluid, float ratio, float wave, int[] glyphs, PoseStack pose,
                             MultiBufferSource buffers, int light, int overlay) {

        if (!fluid.isEmpty()) {
            IClientFluidTypeExtensions fluidTypeExt = IClientFluidTypeExtensions.of(fluid.getFluid());
            TextureAtlasSprite sprite = Minecraft.m_91087_().m_91258_(InventoryMenu.f_39692_)
                    .apply(fluidTypeExt.getStillTexture(fluid));
            int color = fluidTypeExt.getTintColor(fluid);
            VertexConsumer out = buffers.m_6299_(RenderType.m_110473_(InventoryMenu.f_39692_));
            // The box spans 0.15 to 0.85 across and starts at 0.116. Ratios above 1 are clamped,
            // so a full tank tops out at 0.916 and a half-full one at 0.516, before the wave is
            // added.
            float lo = 0.15F, hi = 0.85F, bottom = 0.116F;
            float top = bottom + 0.8F * Math.min(1.0F, ratio) + wave;
            // Top, bottom, then the four sides, each with an outward normal and the whole sprite
            // stretched over the face whatever the fill height.
            quad(pose, out, light, overlay, color, sprite.m_118409_(), sprite.m_118411_(),
                    sprite.m_118410_(), sprite.m_118412_(),
                    new float[][]{{lo, top, lo}, {lo, top, hi}, {hi, top, hi}, {hi, top, lo}}, 0, 1, 0);
            quad(pose, out, light, overlay, color, sprite.m_118409_(), sprite.m_118411_(),
                    sprite.m_118410_(), sprite.m_118412_(),
                    new float[][]{{lo, bottom, lo}, {hi, bottom, lo}, {hi, bottom, hi}, {lo, bottom, hi}}, 0, -1, 0);
            quad(pose, out, light, overlay, color, sprite.m_118409_(), sprite.m_118411_(),
                    sprite.m_118410_(), sprite.m_118412_(),
                    new float[][]{{lo, bottom, lo}, {lo, top, lo}, {hi, top, lo}, {hi, bottom, lo}}, 0, 0, -1);
            quad(pose, out, light, overlay, color, sprite.m_118409_(), sprite.m_118411_(),
                    sprite.m_118410_(), sprite.m_118412_(),
                    new float[][]{{hi, bottom, hi}, {hi, top, hi}, {lo, top, hi}, {lo, bottom, hi}}, 0, 0, 1);
            quad(pose, out, light, overlay, color, sprite.m_118409_(), sprite.m_118411_(),
                    sprite.m_118410_(), sprite.m_118412_(),
                    new float[][]{{lo, bottom, hi}, {lo, top, hi}, {lo, top, lo}, {lo, bottom, lo}}, -1, 0, 0);
            quad(pose, out, light, overlay, color, sprite.m_118409_(), sprite.m_118411_(),
                    sprite.m_118410_(), sprite.m_118412_(),
                    new float[][]{{hi, bottom, lo}, {hi, top, lo}, {hi, top, hi}, {hi, bottom, hi}}, 1, 0, 0);
        }

        // Decals hover just off each face that carries a glyph of tier 1..9.
        for (Direction face : Direction.values()) {
            int tier = glyphs[face.ordinal()];
            // Zero and out-of-range tiers draw nothing, and glyphs are drawn even when the tank
            // holds no fluid.
            if (tier < 1 || tier > 9) continue;
            pose.m_85836_();
            // Offsets from the block centre along the face normal by 0.376 sideways, just past the
            // fluid box's 0.85 edge, or by 0.501 up or down, just past the block's top and bottom.
            pose.m_85837_(0.5 + face.m_122429_() * 0.376, 0.5 + face.m_122430_() * 0.501, 0.5 + face.m_122431_() * 0.376);
            // The face's rotation turns the decal quad, which is built flat in the XZ plane with
            // an upward normal, onto that face.
            pose.m_252781_(face.m_253075_());
            RenderType decal = RenderType.m_110473_(
                    new ResourceLocation("velneno:textures/block/tank_glyph_" + tier + ".png"));
            // Passing u0 = 1 and u1 = 0 reverses the u direction compared with the fluid faces;
            // 0xFFFFFFFF draws the texture as opaque, untinted white.
            quad(pose, buffers.m_6299_(decal), light, overlay, 0xFFFFFFFF, 1, 0, 0, 1,
                    new float[][]{{-0.3F, 0, -0.3F}, {-0.3F, 0, 0.3F}, {0.3F, 0, 0.3F}, {0.3F, 0, -0.3F}}, 0, 1, 0);
            pose.m_85849_();
        }
    }

    private static void quad(PoseStack pose, VertexConsumer out, int light, int overlay, int color,
                             float u0, float v0, float u1, float v1, float[][] vertices, float nx, float ny, float nz) {
        PoseStack.Pose matrix = pose.m_85850_();
        // Vertex i takes the i-th UV corner, so callers list vertices in the order bottom-left,
        // top-left, top-right, bottom-right of the texture.
        float[][] uvs = {{u0, v1}, {u0, v0}, {u1, v0}, {u1, v1}};
        for (int i = 0; i < 4; i++) {
            // The colour is ARGB, and the alpha byte is shifted unsigned so that it stays within 0
            // to 255.
            out.m_252986_(matrix.m_252922_(), vertices[i][0], vertices[i][1], vertices[i][2])
                    .m_6122_(color >> 16 & 0xFF, color >> 8 & 0xFF, color & 0xFF, color >>> 24 & 0xFF)
                    .m_7421_(uvs[i][0], uvs[i][1]).m_86008_(overlay).m_85969_(light)
                    .m_252939_(matrix.m_252943_(), nx, ny, nz).m_5752_();
        }
    }
}
