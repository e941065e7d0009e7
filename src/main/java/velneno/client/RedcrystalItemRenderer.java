/*
 * Draws a RedcrystalBlock item by calling RedcrystalRenderer.draw with that block's kind. Before
 * drawing, it offsets the pose and, in the GUI context only, tilts it.
 */
package velneno.client;

import velneno.content.RedcrystalBlock;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.Direction;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class RedcrystalItemRenderer extends BlockEntityWithoutLevelRenderer {
    public RedcrystalItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(),
                Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack pose, MultiBufferSource buffers,
                          int light, int overlay) {
        // A stack whose item is not a BlockItem for a RedcrystalBlock draws nothing. The matched
        // block supplies the kind that is passed to draw.
        if (!(stack.m_41720_() instanceof BlockItem item) || !(item.m_40614_() instanceof RedcrystalBlock block)) return;

        // This push and the pop at the end keep the offset and tilt out of the caller's pose.
        pose.m_85836_();
        // Moves the model half a block on x and z and 0.3 up.
        pose.m_85837_(.5, .3, .5);
        if (context == ItemDisplayContext.GUI) pose.m_252781_(Axis.f_252529_.m_252977_(55));
        RedcrystalRenderer.draw(pose, buffers, light, overlay, block.kind, false, 0b111111, Direction.UP);
        pose.m_85849_();
    }
}
