/*
 * Draws the item in two passes: the tank block's state from Content.THIRSTY_TANK, then, if the
 * stack carries a BlockEntityTag, the stored fluid. ThirstyTankRenderer.draw receives the fluid, a
 * capacity derived from six glyph values, and the glyphs themselves.
 */
package velneno.client;

import velneno.content.Content;
import velneno.logic.TankGlyphs;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

/**
 * Renders the tank's block model plus the fluid overlay, from the glyphs/tank stored in the item's
 * {@code BlockEntityTag}.
 */
public final class ThirstyTankItemRenderer extends BlockEntityWithoutLevelRenderer {

    public ThirstyTankItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext transform, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        Minecraft.m_91087_().m_91289_().m_110912_(
                Content.THIRSTY_TANK.get().m_49966_(), pose, buffers, light, overlay);

        CompoundTag tag = stack.m_41737_("BlockEntityTag");
        // Without the tag, only the first pass is drawn.
        if (tag == null) return;
        // Six fixed slots: a saved array of length 4 leaves slots 4 and 5 at zero, and entries
        // past index 5 are ignored.
        int[] glyphs = new int[6];
        int[] saved = tag.m_128465_("Glyphs");
        for (int i = 0; i < Math.min(6, saved.length); i++) glyphs[i] = saved[i];
        TankGlyphs spec = TankGlyphs.from(glyphs);
        // The tank's capacity comes from the glyphs rather than from the saved fluid data.
        FluidStack stored = FluidStack.loadFluidStackFromNBT(tag.m_128469_("Tank"));
        ThirstyTankRenderer.draw(stored, spec.capacity(), glyphs, pose, buffers, light, overlay);
    }
}
