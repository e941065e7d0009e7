/*
 * Renders the hourglass as an item by wrapping the shared HourglassRenderer.draw routine in a pose
 * set up for item display. The constructor gives the base renderer two values taken from the
 * Minecraft client instance. Each render call saves the pose, centres, scales and turns the model,
 * draws it, then restores the pose.
 */
package velneno.client;

import velneno.content.Content;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class HourglassItemRenderer extends BlockEntityWithoutLevelRenderer {
    public HourglassItemRenderer() {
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
        // The pose is saved here and restored at the end, so the centring, 0.42 scale and
        // 90-degree turn below affect only this draw.
        pose.m_85836_();
        pose.m_85837_(0.5, 0.5, 0.5);
        pose.m_85841_(0.42F, 0.42F, 0.42F);
        pose.m_252781_(Axis.f_252436_.m_252977_(90.0F));
        HourglassRenderer.draw(
                pose,
                buffers,
                light,
                overlay,
                stack.m_150930_(Content.MAGIC_HOURGLASS.get().m_5456_()),
                1.0F,
                false,
                5.0F);
        pose.m_85849_();
    }
}
