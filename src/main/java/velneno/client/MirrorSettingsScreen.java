/*
 * Client screen for the mirror settings menu. It draws a background whose shape depends on whether
 * the menu shows an output column, then labels one or two columns, input and optionally output.
 * Under each label it shows a coloured status line read from the menu.
 */
package velneno.client;

import velneno.content.MirrorSettingsMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import tc4revival.client.LegacyGui;

public class MirrorSettingsScreen extends AbstractContainerScreen<MirrorSettingsMenu> {

    public MirrorSettingsScreen(MirrorSettingsMenu menu, Inventory playerInventory, Component component) {
        super(menu, playerInventory, component);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // With output shown, the whole 176×166 background is drawn in one piece.
        if (f_97732_.showOutput())
            LegacyGui.blit(graphics, LegacyControls.texture("req_eyes"), f_97735_, f_97736_, 0, 0, 176, 166);
        else {
            // Otherwise the background is drawn as two pieces of the same texture, the second
            // placed 78 pixels lower and taken from texture offset 78.
            LegacyGui.blit(graphics, LegacyControls.texture("req_eyes"), f_97735_, f_97736_, 0, 0, 96, 88);
            LegacyGui.blit(graphics, LegacyControls.texture("req_eyes"), f_97735_, f_97736_ + 78, 0, 78, 176, 166);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // One column without output, two with it; column i sits at x 42 + 88·i, so input is at 42
        // and output at 130.
        for (int i = 0; i < (f_97732_.showOutput() ? 2 : 1); i++) {
            LegacyControls.text(graphics, Component.m_237115_("Velneno.gui.scribeMirror.%s".formatted(i == 0 ? "input" : "output")), 42 + 88 * i, 31, 0.75F, 0xFFFFFF, true);
            // Status 0 draws no status line at all.
            int status = f_97732_.status(i);
            if (status != 0)
                LegacyControls.text(graphics, Component.m_237115_("Velneno.gui.scribeMirror.%s".formatted(switch (status) {
                    case 1 -> "valid";
                    case 2 -> "outranged";
                    case 3 -> "noMirror";
                    default -> "unlinked";
                })), 42 + 88 * i, 40, 0.6F, status == 1 ? 0x00CC00 : 0xFF0000, true);
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }
}
