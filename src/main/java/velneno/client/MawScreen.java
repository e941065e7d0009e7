/*
 * Client screen for the menu, drawing a fixed 176×166 background at the screen's left and top
 * offsets. When the item in the menu's first slot is a FilterItem whose loaded filter has useCount
 * set, it also prints two small centred lines of translated text. The render method runs the
 * background pass, the inherited render, then the tooltip pass.
 */
package velneno.client;

import velneno.content.FilterItem;
import velneno.content.ItemFilter;
import velneno.content.MawMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import tc4revival.client.LegacyGui;

public class MawScreen extends AbstractContainerScreen<MawMenu> {

    public MawScreen(MawMenu menu, Inventory playerInventory, Component component) {
        super(menu, playerInventory, component);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        LegacyGui.blit(graphics, LegacyControls.texture("filter_holder"), f_97735_, f_97736_, 0, 0, 176, 166);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Slot 0 holds the filter; an empty slot gives an empty stack, which fails the instanceof
        // test below.
        ItemStack filter = f_97732_.m_38853_(0).m_7993_();
        // Any item that is not a FilterItem draws no text; the pattern binds f so its blacklist
        // flag can pick the second line.
        if (!(filter.m_41720_() instanceof FilterItem f))
            return;
        // Check if filter is in count mode, display helpful text
        if (ItemFilter.load(filter).useCount) {
            // x 88 is half the 176-pixel background width, so the text is centred on the panel.
            LegacyControls.centered(graphics, Component.m_237115_("Velneno.gui.finicalMaw.quantityResult.open"), 88, 51, 0.525F, 0xFFFFFF, true);
            // Example: a blacklist filter shows the key ending "leave", any other shows the one
            // ending "limit".
            LegacyControls.centered(graphics, Component.m_237115_("Velneno.gui.finicalMaw.quantityResult.%s".formatted(f.blacklist ? "leave" : "limit")), 88, 57, 0.525F, 0xFFFFFF, true);
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }
}
