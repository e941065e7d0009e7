/*
 * Client screen for portable crafting, with a custom 190×206 layout. Each background frame it
 * advances a fade value that brightens and then greens the crafting area. It draws up to six
 * aspect costs, coloured and pulsing when unaffordable, plus a dimmed preview of an uncraftable
 * result and a warning message. The render method adds aspect-name tooltips over the cost icons,
 * using the same position table.
 */
package velneno.client;

import velneno.content.PortableCraftingMenu;

import java.math.BigDecimal;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.client.LegacyGui;

import thaumcraft.api.aspects.AspectViews;

public final class PortableCraftingScreen extends AbstractContainerScreen<PortableCraftingMenu> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("velneno:textures/gui/portable_crafting.png");
    /**
     * Icon offsets from the GUI's left/top corner, indexed like PortableCraftingMenu.PRIMALS;
     * drawing and hover tests both read them.
     */
    private static final int[][] POSITIONS = new int[][]{
            {64, 2},
            {16, 24},
            {16, 83},
            {64, 105},
            {112, 83},
            {112, 24}
    };

    /**
     * Fade state, raised once per background frame, so its speed follows the frame rate. From
     * 0.138 it reaches 1 after about 87 frames at +0.01, then 2 after 200 more at +0.005.
     */
    private float craftAlpha = 0.138F;

    public PortableCraftingScreen(PortableCraftingMenu menu, Inventory playerInventory, Component component) {
        super(menu, playerInventory, component);
        f_97726_ = 190;
        f_97727_ = 206;
    }

    /**
     * The empty body draws no labels over the custom layout.
     */
    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partial, int mouseX, int mouseY) {
        craftAlpha = Math.min(2, craftAlpha + (craftAlpha < 1 ? 0.01F : 0.005F));
        // Background
        LegacyGui.blit(graphics, TEXTURE, f_97735_ + 135, f_97736_ - 6, 135, 0, 55, 135);
        LegacyGui.blit(graphics, TEXTURE, f_97735_, f_97736_ + 123, 0, 135, 190, 89);

        // overLimit runs 0→1 while craftAlpha runs 1→2. Below 1 only alpha rises; at 2 the tint is
        // (0.5, 0.8, 0.5) at full alpha.
        float overLimit = Math.max(0, craftAlpha - 1);
        graphics.m_280246_(1 - 0.5F * overLimit, 1 - 0.2F * overLimit, 1 - 0.5F * overLimit, Math.min(1, craftAlpha));
        LegacyGui.blit(graphics, TEXTURE, f_97735_, f_97736_ - 6, 0, 0, 135, 135);
        // The colour is reset so later blits are not tinted.
        graphics.m_280246_(1, 1, 1, 1);

        // Owner slot highlight
        LegacyGui.blit(graphics, TEXTURE, f_97735_ + 15 + f_97732_.ownerSlot() * 18, f_97736_ + 187, 0, 224, f_97732_.ownerSlot() == 8 ? 18 : 17, 18);

        // Aspects
        boolean needVis = false;
        for (int i = 0; i < 6; i++) {
            int amount = f_97732_.displayedCost(i);
            // Aspects with zero or negative cost are skipped entirely, both icon and number.
            if (amount <= 0)
                continue;

            Aspect aspect = TCAspects.catalog().require(PortableCraftingMenu.PRIMALS[i]);
            int color = aspect.color();
            boolean success = f_97732_.affordable(i);
            // needVis ends true if any shown aspect is unaffordable, which selects the "visLow"
            // message below.
            needVis |= !success;
            // Unaffordable icons pulse between alpha 0.1 and 0.5 from the player's tick count,
            // offset by i·10 so the icons pulse out of step.
            float alpha = success ? 1 : (0.3F + 0.2F * Mth.m_14031_((f_96541_.f_91074_.f_19797_ + i * 10) / 2F));
            graphics.m_280246_((color >> 16 & 255) / 255F, (color >> 8 & 255) / 255F, (color & 255) / 255F, alpha);

            final int x = f_97735_ + POSITIONS[i][0];
            final int y = f_97736_ + POSITIONS[i][1];
            LegacyGui.blit(graphics, aspect.texture(), x, y, 0.0F, 0.0F, 16, 16, 16, 16);
            graphics.m_280246_(1, 1, 1, 1);

            // Costs are in hundredths: 250 shows "2.5", 300 shows "3", 5 shows "0.05".
            String formattedAmount = BigDecimal.valueOf(amount, 2).stripTrailingZeros().toPlainString();
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(x, y, 0);
            // At half scale, 32 units equal the 16-pixel icon, so the text is right-aligned to the
            // icon's bottom-right corner.
            graphics.m_280168_().m_85841_(0.5F, 0.5F, 1);
            final int textX = 32 - f_96547_.m_92895_(formattedAmount);
            // 9 is the font's line height
            final int textY = 32 - 9;
            // Four black copies offset by one unit form an outline before the white text is drawn
            // over them.
            graphics.m_280056_(f_96547_, formattedAmount, textX - 1, textY, 0xFF000000, false);
            graphics.m_280056_(f_96547_, formattedAmount, textX + 1, textY, 0xFF000000, false);
            graphics.m_280056_(f_96547_, formattedAmount, textX, textY - 1, 0xFF000000, false);
            graphics.m_280056_(f_96547_, formattedAmount, textX, textY + 1, 0xFF000000, false);
            graphics.m_280056_(f_96547_, formattedAmount, textX, textY, 0xFFFFFFFF, false);
            graphics.m_280168_().m_85849_();
        }

        // Dimmed preview of a result that cannot be crafted
        ItemStack stack = f_97732_.unavailablePreview();
        // An empty stack means there is nothing to preview.
        if (!stack.m_41619_()) {
            // The grey, translucent tint dims the item and its decorations; it is reset
            // afterwards.
            graphics.m_280246_(0.33F, 0.33F, 0.33F, 0.66F);
            graphics.m_280480_(stack, f_97735_ + 160, f_97736_ + 53);
            graphics.m_280370_(f_96547_, stack, f_97735_ + 160, f_97736_ + 53);
            graphics.m_280246_(1, 1, 1, 1);
        }

        // The staff message takes precedence; the vis warning shows only when no staff is in use.
        if (f_97732_.usingStaff()) {
            message(graphics, "staff.1", 32);
            message(graphics, "staff.2", 38);
        } else if (needVis)
            message(graphics, "visLow", 35);
    }

    /**
     * Draws a translated line at half scale, horizontally centred on x 168 of the GUI, at the
     * given y.
     */
    private void message(GuiGraphics graphics, String key, int lineY) {
        MutableComponent text = Component.m_237115_("gui.velneno.crafting." + key);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(f_97735_ + 168, f_97736_ + lineY, 0);
        graphics.m_280168_().m_85841_(0.5F, 0.5F, 1);
        graphics.m_280614_(f_96547_, text, -f_96547_.m_92852_(text) / 2, 0, 0xEE6E6E, false);
        graphics.m_280168_().m_85849_();
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partial) {
        m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partial);
        m_280072_(guiGraphics, mouseX, mouseY);
        // The hover test takes GUI-relative coordinates, so POSITIONS is used unshifted. Only
        // icons with a positive cost, the same ones drawn, get a tooltip.
        for (int i = 0; i < 6; i++)
            if (f_97732_.displayedCost(i) > 0 && m_6774_(POSITIONS[i][0], POSITIONS[i][1], 16, 16, mouseX, mouseY))
                guiGraphics.m_280557_(f_96547_, Component.m_237113_(AspectViews.display(TCAspects.catalog().require(PortableCraftingMenu.PRIMALS[i])).displayName()), mouseX, mouseY);
    }
}
