/*
 * Draws lure items in item form. It first draws the default state of the item's block, then adds a
 * glow on top. Mob lure blocks get the mob lure glow, driven by level time. Every other lure block
 * gets the dimension lure glow at a fixed value of 1F.
 */
package velneno.client;

import velneno.content.LureBlockItem;
import velneno.content.MobLureBlock;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Renders lure items as their block model followed by the matching lure glow. */
public final class LureItemRenderer extends BlockEntityWithoutLevelRenderer {
    public LureItemRenderer() {
        // Both constructor arguments come from the shared client instance.
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack pose,
                          MultiBufferSource buffers, int light, int overlay) {
        // Stacks whose item is not a LureBlockItem draw nothing at all.
        if (!(stack.m_41720_() instanceof LureBlockItem item)) return;
        Minecraft client = Minecraft.m_91087_();
        // Only the block's default state is drawn, so no state stored on the stack affects the
        // model.
        client.m_91289_().m_110912_(item.m_40614_().m_49966_(), pose, buffers, light, overlay);
        if (item.m_40614_() instanceof MobLureBlock) {
            // Outside a loaded level the time argument falls back to 0, so the glow still renders,
            // for example in menus.
            MobLureRenderer.renderGlow(client.f_91073_ == null ? 0 : client.f_91073_.m_46467_(),
                client.m_91296_(), pose, buffers, overlay);
        } else {
            DimensionLureRenderer.renderGlow(pose, buffers, overlay, 1F);
        }
    }
}
