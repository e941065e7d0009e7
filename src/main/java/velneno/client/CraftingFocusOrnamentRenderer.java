/*
 * Draws an extra ornament model over a crafting focus item, but only when CraftingFocusItem.has
 * reports "transposing" for the stack. The ornament is the SPRITE model that
 * ClientSetup.additionalModels registers, drawn half a block in.
 */
package velneno.client;

import velneno.content.CraftingFocusItem;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class CraftingFocusOrnamentRenderer extends BlockEntityWithoutLevelRenderer {
    public static final ResourceLocation ENTRY = new ResourceLocation("velneno:item/crafting_focus_ornament_renderer");
    public static final ResourceLocation SPRITE = new ResourceLocation("velneno:item/crafting_focus_ornament");

    public CraftingFocusOrnamentRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack poses, MultiBufferSource buffs, int light, int overlay) {
        // Returns before touching the pose stack, so there is nothing to restore for other stacks.
        if (!CraftingFocusItem.has(stack, "transposing")) { return; }

        var mc = Minecraft.m_91087_();
        var ornament = mc.m_91304_().getModel(SPRITE);
        // The finally restores the pose state saved here, so the translation cannot leak into
        // later rendering even if the draw throws.
        poses.m_85836_();
        try {
            poses.m_85837_(0.5d, 0.5d, 0.5d);
            mc.m_91291_().m_115143_(stack, ItemDisplayContext.NONE, false, poses, buffs, light, overlay, ornament);
        } finally {
            poses.m_85849_();
        }
    }
}
