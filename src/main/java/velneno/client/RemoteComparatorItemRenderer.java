/*
 * Draws the remote comparator item through RemoteComparatorRenderer.draw with both flags false.
 * The model is moved half a block on x and z and 0.3 up, and tilted 55 degrees in the GUI context
 * only. Unlike the red crystal item renderer, it draws for any stack without checking its item.
 */
package velneno.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class RemoteComparatorItemRenderer extends BlockEntityWithoutLevelRenderer {
    public RemoteComparatorItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(),
                Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack pose, MultiBufferSource buffers,
                          int light, int overlay) {
        // The push and pop keep these transforms out of the caller's pose.
        pose.m_85836_();
        pose.m_85837_(.5, .3, .5);
        if (context == ItemDisplayContext.GUI) pose.m_252781_(Axis.f_252529_.m_252977_(55));
        RemoteComparatorRenderer.draw(pose, buffers, light, overlay, false, false);
        pose.m_85849_();
    }
}
