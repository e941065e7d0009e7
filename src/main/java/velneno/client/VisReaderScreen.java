/*
 * Shows the vis reader panel with one row per channel: mode, capacity and direction buttons plus
 * an invert checkbox, with all labels and states read from the menu's values. Clicks go out as
 * menu button ids through the game mode. Each tick, the capacity and direction buttons are
 * switched on or off from the row's mode, which relies on init having already filled the buttons
 * grid.
 */
package velneno.client;

import velneno.content.VisReaderMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import tc4revival.client.LegacyGui;

/** The 178px-tall vis reader panel with four read-channel rows. */
public class VisReaderScreen extends AbstractContainerScreen<VisReaderMenu> {

    private static final ResourceLocation TEXTURE = LegacyControls.texture("vis_reader");
    private final Button[][] buttons = new Button[4][3];

    public VisReaderScreen(VisReaderMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The panel is taller to fit four rows, and the background blit draws 176 by 178 to match.
        f_97727_ = 178;
    }

    /**
     * Part 0 uses a mode key, part 1 shows the auto key for 0 and otherwise the number itself
     * (value 3 shows "3"), and part 2 uses a direction key.
     */
    private Component label(int channel, int part) {
        int value = f_97732_.value(channel, part);
        return part == 0 ? Component.m_237115_("gui.velneno.reader.mode." + value)
                : part == 1 ? (value == 0 ? Component.m_237115_("gui.velneno.reader.auto")
                : Component.m_237113_(String.valueOf(value)))
                : Component.m_237115_("gui.velneno.reader.direction." + value);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int[] x = {29, 86, 123}, width = {56, 36, 27};
        for (int row = 0; row < 4; row++) {
            // The loop counters are copied because lambdas can only capture effectively final
            // locals.
            int channel = row;
            for (int part = 0; part < 3; part++) {
                int field = part;
                // Right-click sends the button id offset by 16.
                buttons[channel][field] = m_142416_(LegacyControls.small(f_97735_ + x[part],
                        f_97736_ + 11 + 19 * row, width[part], 15, () -> label(channel, field),
                        right -> f_96541_.f_91072_.m_105208_(f_97732_.f_38840_,
                        channel * 4 + field + (right ? 16 : 0))));
            }
            // The checkbox sends id channel*4+3 with no right-click offset, so row 2 gives 11; a
            // right-click on row 2's capacity button gives 2*4+1+16 = 25.
            m_142416_(LegacyControls.checkbox(f_97735_ + 155, f_97736_ + 14 + 19 * row, TEXTURE,
                    () -> f_97732_.value(channel, 3) == 1,
                    right -> f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, channel * 4 + 3)));
        }
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        for (int row = 0; row < 4; row++) {
            // Mode 0 disables both the capacity and direction buttons, while mode 4 disables only
            // the capacity button.
            buttons[row][1].f_93623_ = f_97732_.value(row, 0) != 0 && f_97732_.value(row, 0) != 4;
            buttons[row][2].f_93623_ = f_97732_.value(row, 0) != 0;
        }
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        LegacyGui.blit(graphics, TEXTURE, f_97735_, f_97736_, 0, 0, 176, 178);
        // One header per button column plus the checkbox, drawn at 0.75 scale along the panel's
        // top edge.
        String[] key = {"mode.col", "capacity.col", "dir.col", "invert"};
        int[] labelX = {31, 88, 125, 153};
        for (int i = 0; i < 4; i++) LegacyControls.text(graphics,
                Component.m_237115_("Velneno.gui.visReader." + key[i]), f_97735_ + labelX[i], f_97736_, 0.75F, 0xFFFFFF);
    }

    /**
     * Left empty so the inherited title and inventory labels are not drawn.
     */
    @Override protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {}

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The background goes first and the tooltip last, so a hover tooltip draws over the
        // buttons.
        m_280273_(graphics); super.m_88315_(graphics, mouseX, mouseY, partialTick); m_280072_(graphics, mouseX, mouseY);
    }
}
