/*
 * Draws the experience jar as an item by rendering the jar block's default state. It then overlays
 * the stored experience read from the stack's block entity tag, using the same jar drawing that
 * the placed block uses.
 */
package velneno.client;

import velneno.content.Content;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class ExperienceJarItemRenderer extends BlockEntityWithoutLevelRenderer {
    public ExperienceJarItemRenderer() { super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_()); }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack pose, MultiBufferSource source, int light, int overlay) {
        Minecraft.m_91087_().m_91289_().m_110912_(Content.EXPERIENCE_JAR.get().m_49966_(), pose,
            source, light, overlay);
        // Stacks without this tag show only the empty jar.
        var tag = stack.m_41737_("BlockEntityTag");
        if (tag != null)
            ExperienceRender.jar(tag.m_128451_("XP"), pose, source,
                Minecraft.m_91087_().f_91073_ == null ? 0 : Minecraft.m_91087_().f_91073_.m_46467_(), overlay);
    }
}
