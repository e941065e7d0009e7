// Stand-in for Minecraft's ItemRenderer: counts the items drawn, runs an item's custom renderer for its own model, and draws
// any other model as its one face (a quad on the block atlas).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class ItemRenderer {
    /** Host: how many item stacks were drawn. */
    public int rendered;

    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                          MultiBufferSource buffers, Level level, int seed) { // renderStatic
        m_115143_(stack, context, false, pose, buffers, light, overlay, null);
    }

    /** render; a null model stands for the item's own model, which for an item with a custom renderer is that renderer. */
    public void m_115143_(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose,
                          MultiBufferSource buffers, int light, int overlay, BakedModel model) {
        if (stack.m_41619_()) return;
        rendered++;
        if (model == null && stack.m_41720_().getRenderPropertiesInternal() instanceof IClientItemExtensions extensions) {
            BlockEntityWithoutLevelRenderer renderer = extensions.getCustomRenderer();
            if (renderer != null) {
                renderer.m_108829_(stack, context, pose, buffers, light, overlay);
                return;
            }
        }
        VertexConsumer face = buffers.m_6299_(RenderType.m_110452_(InventoryMenu.f_39692_));
        for (int corner = 0; corner < 4; corner++) face.m_5752_();
    }
}
