/*
 * Gives the boiler block item a custom item renderer that draws through BoilerRenderer.draw and is
 * built on first use through LazyItemRenderer.
 */
package velneno.content;

import velneno.client.BoilerRenderer;
import velneno.client.LazyItemRenderer;

import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public final class BoilerItem extends BlockItem {
    public BoilerItem(Block block) {
        super(block, new Item.Properties());
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // The renderer is made lazily, so the two Minecraft client lookups its constructor needs
        // run at first render rather than while the item's client extensions are being set up.
        consumer.accept(new LazyItemRenderer(() -> new BlockEntityWithoutLevelRenderer(
                Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_()) {
            @Override
            public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack pose,
                                  MultiBufferSource buffers, int light, int overlay) {
                // The stack and display context are ignored, so every view of the item draws the
                // same boiler; light and overlay pass straight through.
                BoilerRenderer.draw(pose, buffers, light, overlay, false, false);
            }
        }));
    }
}
