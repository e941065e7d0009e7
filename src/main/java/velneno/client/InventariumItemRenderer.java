/*
 * Draws the brain model for item stacks by delegating to a shared InventariumRenderer with time 0
 * and no animation. Stacks whose block is an EssentiaLocusBlock get the brain_water texture, and
 * all others get the renderer's default texture, both at scale 0.4.
 */
package velneno.client;

import velneno.content.EssentiaLocusBlock;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class InventariumItemRenderer extends BlockEntityWithoutLevelRenderer {
    /**
     * A null context is accepted because the InventariumRenderer constructor builds its model
     * without reading it.
     */
    private final InventariumRenderer renderer = new InventariumRenderer(null);

    public InventariumItemRenderer() {
        super(
                Minecraft.m_91087_().m_167982_(),
                Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(
            ItemStack stack,
            ItemDisplayContext context,
            PoseStack pose,
            MultiBufferSource buffers,
            int light,
            int overlay) {
        // Only BlockItems whose block is an EssentiaLocusBlock take this branch; any other stack,
        // including non-block items, takes the else branch.
        if (stack.m_41720_() instanceof BlockItem item && item.m_40614_() instanceof EssentiaLocusBlock) {
            renderer.draw(
                    0.0F,
                    false,
                    new ResourceLocation("velneno:textures/models/brain_water.png"),
                    0.4F,
                    pose,
                    buffers,
                    light,
                    overlay);
        } else {
            renderer.draw(0.0F, false, pose, buffers, light, overlay);
        }
    }
}
