// Stand-in for Minecraft's ItemEntityRenderer: draws the dropped item's stack.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;

public class ItemEntityRenderer extends EntityRenderer<ItemEntity> {
    public ItemEntityRenderer(EntityRendererProvider.Context context) { super(context); }

    @Override public ResourceLocation m_5478_(ItemEntity entity) { return InventoryMenu.f_39692_; }

    @Override
    public void m_7392_(ItemEntity entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        // Unlike the game, there is no bobbing, spinning, extra copies for big stacks or name tag
        // here: just one plain draw.
        Minecraft.m_91087_().m_91291_().m_269128_(entity.m_32055_(), ItemDisplayContext.GROUND, light, 655360, pose,
            buffers, entity.m_9236_(), 0);
    }
}
