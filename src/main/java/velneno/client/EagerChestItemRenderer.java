/*
 * Renders eager chest items by drawing a dummy eager chest block entity, so the item shows the
 * placed chest's model.
 */
package velneno.client;

import velneno.content.Content;
import velneno.content.EagerChestBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class EagerChestItemRenderer extends BlockEntityWithoutLevelRenderer {
    /**
     * Built once per renderer at the origin with the block's default state and no level set here;
     * every stack shares it, whatever the stack's data.
     */
    private final EagerChestBlockEntity tile = new EagerChestBlockEntity(BlockPos.f_121853_, Content.EAGER_CHEST.get().m_49966_());

    public EagerChestItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack poses, MultiBufferSource buffs, int light, int overlay) {
        // Ignores the stack and context and passes the dummy tile to Minecraft's m_167982_ object
        // with the given pose, buffers, light and overlay.
        Minecraft.m_91087_().m_167982_().m_112272_(tile, poses, buffs, light, overlay);
    }
}
