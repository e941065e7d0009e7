/*
 * Builds the client screen for an HourglassMenu. It has two timer controls, three option buttons
 * and a repeat checkbox, and each reports its clicks through send as a small integer id. The
 * menu's values drive what is shown: value(0) is the timer total in seconds, value(1) to value(3)
 * pick the option label suffixes, and value(4) equal to 1 ticks the checkbox. m_88315_ draws the
 * inherited screen and then a scaled tooltip over the timer controls.
 */
package velneno.client;

import velneno.content.HourglassMenu;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;

import tc4revival.client.LegacyGui;

public class HourglassScreen extends AbstractContainerScreen<HourglassMenu> {
    /**
     * One texture serves both the background blit and the repeat checkbox.
     */
    private static final ResourceLocation TEXTURE = LegacyControls.texture("checkboxable");

    public HourglassScreen(HourglassMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    /**
     * Every control funnels its click through here together with the menu's f_38840_, so the id
     * ranges must stay distinct: 7, 10 to 17 and 20 to 25.
     */
    private void send(int id) {
        this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, id);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Minute ids run from 10 to 13. The base is 10, plus 2 when m_96638_() holds, plus 1 when
        // the callback flag is true, so a flagged click without m_96638_() sends 11.
        this.m_142416_(LegacyControls.small(
                this.f_97735_ + 38,
                this.f_97736_ + 12,
                40,
                12,
                0.5F,
                () -> Component.m_237115_("Velneno.gui.hourglassMagic.timer.min"),
                r -> this.send(10 + (this.m_96638_() ? 2 : 0) + (r ? 1 : 0))));
        // This uses the same scheme offset to 14, giving ids 14 to 17, which never overlap the
        // minute ids.
        this.m_142416_(LegacyControls.small(
                this.f_97735_ + 80,
                this.f_97736_ + 12,
                40,
                12,
                0.5F,
                () -> Component.m_237115_("Velneno.gui.hourglassMagic.timer.sec"),
                r -> this.send(14 + (this.m_96638_() ? 2 : 0) + (r ? 1 : 0))));
        String[] i18n = new String[] {"signal", "sandFlip", "signalReact"};
        for (int i = 0; i < 3; ++i) {
            int j = i;
            // Rows sit 19 pixels apart. The label key ends with the menu value read at draw time,
            // and the ids are 20 + 2j or one more, so row j=2 sends 24 or 25.
            this.m_142416_(LegacyControls.small(
                    this.f_97735_ + 75,
                    this.f_97736_ + 31 + 19 * i,
                    95,
                    15,
                    () -> Component.m_237115_("Velneno.gui.hourglassMagic." + i18n[j] + "."
                            + this.f_97732_.value(j + 1)),
                    r -> this.send(20 + 2 * j + (r ? 1 : 0))));
        }
        // The checkbox reads its state from value(4) but sends 7 whatever the flag is.
        this.m_142416_(LegacyControls.checkbox(
                this.f_97735_ + 145,
                this.f_97736_ + 10,
                TEXTURE,
                () -> this.f_97732_.value(4) == 1,
                r -> this.send(7)));
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // The background is drawn 20 pixels below f_97736_, leaving the top strip for the timer
        // text and the repeat label.
        LegacyGui.blit(g, TEXTURE, this.f_97735_, this.f_97736_ + 20, 0, 0, this.f_97726_, this.f_97727_);
        String[] i18n = new String[] {"timer", "signal", "sandFlip", "signalReact"};
        // The label offsets sit just below the option rows' tops at 31, 50 and 69.
        int[] yPositions = new int[] {1, 35, 55, 75};
        for (int i = 0; i < 4; ++i) {
            LegacyControls.text(
                    g,
                    Component.m_237115_("Velneno.gui.hourglassMagic." + i18n[i] + ".name"),
                    this.f_97735_ + 2,
                    this.f_97736_ + yPositions[i],
                    0.75F,
                    0xFFFFFF);
        }
        LegacyControls.centered(
                g,
                Component.m_237115_("Velneno.gui.hourglassMagic.repeat"),
                this.f_97735_ + 149,
                this.f_97736_ + 1,
                0.75F,
                0xFFFFFF);

        // total is in seconds: 125 shows as 2 minutes 5 seconds, 1 takes the singular key, and 0
        // or 59 use the plural seconds key.
        int total = this.f_97732_.value(0);
        Component time;
        if (total >= 60) {
            time = Component.m_237110_(
                    "Velneno.gui.hourglassMagic.timer.minutesAndSeconds", total / 60, total % 60);
        } else {
            time = total == 1
                    ? Component.m_237115_("Velneno.gui.hourglassMagic.timer.secondsOne")
                    : Component.m_237110_("Velneno.gui.hourglassMagic.timer.seconds", total);
        }
        g.m_280614_(this.f_96547_, time, this.f_97735_ + 40, this.f_97736_, 0xFFFFFF, true);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {} // Prevent the default title and inventory labels

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);

        // These hit tests reuse the exact rectangles of the two timer controls, so they must
        // change together with the coordinates in m_7856_.
        if (this.m_6774_(38, 12, 40, 12, mouseX, mouseY)
                || this.m_6774_(80, 12, 40, 12, mouseX, mouseY)) {
            // A literal backslash-n in the translation becomes a real newline, and the text is
            // split so that each segment is one tooltip line.
            List<FormattedCharSequence> lines =
                    Arrays.stream(Component.m_237115_("Velneno.gui.hourglassMagic.timer.tooltip")
                            .getString()
                            .replace("\\n", "\n")
                            .split("\n"))
                            .map(Component::m_237113_)
                            .map(Component::m_7532_)
                            .toList();
            // The pose is moved to the screen origin and scaled by 0.75, so the mouse position is
            // mapped back by making it relative to the origin, shifting it by -10 and +20, and
            // dividing by 0.75; a mouse 40 pixels right of the origin gives x 40.
            g.m_280168_()
                    .m_85836_();
            g.m_280168_().m_252880_(this.f_97735_, this.f_97736_, 0.0F);
            g.m_280168_().m_85841_(0.75F, 0.75F, 1.0F);
            g.m_280245_(
                    this.f_96547_,
                    lines,
                    (int) ((mouseX - this.f_97735_ - 10) / 0.75F),
                    (int) ((mouseY - this.f_97736_ + 20) / 0.75F));
            // Popping restores the pose so later drawing is not scaled.
            g.m_280168_()
                    .m_85849_();
        }
    }
}
