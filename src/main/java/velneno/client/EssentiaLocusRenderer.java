/*
 * Renders an essentia locus block entity by passing it to an InventariumRenderer with a water
 * texture and a fixed 0.4 value.
 */
package velneno.client;

import velneno.content.EssentiaLocusBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public final class EssentiaLocusRenderer implements BlockEntityRenderer<EssentiaLocusBlockEntity> {
    private final InventariumRenderer brain;
    /**
     * The provider context is not used; the InventariumRenderer is built once per renderer with a
     * null argument.
     */
    public EssentiaLocusRenderer(BlockEntityRendererProvider.Context ignored) { brain = new InventariumRenderer(null); }
    @Override
    public void m_6922_(EssentiaLocusBlockEntity tile, float partial, PoseStack pose, MultiBufferSource source, int light, int overlay) {
        // The time loops every 10800 ticks: a game time of 10805 gives 5 plus the partial tick.
        // When m_58898_ is false, time is 0 and false is passed on, and the level is not read at
        // all.
        brain.draw(tile.m_58898_() ? (tile.m_58904_().m_46467_() % 10800) + partial : 0, tile.m_58898_(),
            new ResourceLocation("velneno:textures/models/brain_water.png"), 0.4f, pose, source, light, overlay);
    }
}
