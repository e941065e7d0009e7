/*
 * Renders the boiler block entity with one shared model, ExternalObj.BOILER, and picks its texture
 * by whether the boiler is lit and whether it holds essentia. The block entity path and the public
 * six-argument draw both end in the private draw, which differs between them only in the render
 * type it asks for. The public draw lets other code show the same model outside the world.
 */
package velneno.client;

import velneno.content.BoilerBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public final class BoilerRenderer implements BlockEntityRenderer<BoilerBlockEntity> {
    public BoilerRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void m_6922_(BoilerBlockEntity tile, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        // Lit means burnTime() is above 0 and filled means storedEssentia() is above 0; true
        // selects the world render type.
        draw(pose, buffers, light, overlay, tile.burnTime() > 0, tile.storedEssentia() > 0, true);
    }

    /** Draws the boiler model with the non-world render type. */
    public static void draw(PoseStack pose, MultiBufferSource buffers, int light, int overlay, boolean lit, boolean filled) {
        // Passes false so the vertex consumer comes from RenderType.m_110452_ rather than
        // LegacyModelRenderTypes.world.
        draw(pose, buffers, light, overlay, lit, filled, false);
    }

    private static void draw(PoseStack pose, MultiBufferSource buffers, int light, int overlay, boolean lit, boolean filled,
                             boolean inWorld) {
        // The model is offset by 0.5 on each axis, scaled by 0.5 and turned 45 degrees about
        // Axis.f_252436_; m_85849_ at the end pairs with this call, and no return lies between
        // them.
        pose.m_85836_();
        pose.m_85837_(0.5D, 0.5D, 0.5D);
        pose.m_85841_(0.5F, 0.5F, 0.5F);
        pose.m_252781_(Axis.f_252436_.m_252977_(45.0F));
        // The key gains "-lit" before "-filled", so a lit, filled boiler loads
        // boiler-lit-filled.png, a filled, unlit one boiler-filled.png, and an idle one
        // boiler.png.
        String key = "boiler" + (lit ? "-lit" : "") + (filled ? "-filled" : "");
        ResourceLocation texture = new ResourceLocation("velneno:textures/models/" + key + ".png");
        VertexConsumer vc = buffers.m_6299_(inWorld ? LegacyModelRenderTypes.world(texture) : RenderType.m_110452_(texture));
        ExternalObj.BOILER.drawAll(pose, vc, light, overlay);
        pose.m_85849_();
    }
}
