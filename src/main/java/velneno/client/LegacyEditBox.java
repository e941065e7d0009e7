/*
 * Draws a standard edit box at 0.75 scale while keeping its top-left corner in place. Mouse
 * positions are stretched back into unscaled coordinates before the base class sees them, and the
 * hover test uses the shrunken size, so clicks and hovering match what is drawn.
 */
package velneno.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/** Edit box drawn at three-quarter scale, with mouse input mapped to match. */
public class LegacyEditBox extends EditBox {
    public LegacyEditBox(Font font, int x, int y, int width, int height, Component label) {
        super(font, x, y, width, height, label);
    }

    @Override
    public void m_87963_(GuiGraphics g, int mx, int my, float partial) {
        g.m_280168_().m_85836_();
        // Translating by a quarter of the position and then scaling by 0.75 leaves the corner
        // fixed, since 0.25x + 0.75x = x; with x = 100 the corner stays at 100.
        g.m_280168_().m_252880_(this.m_252754_() * 0.25F, this.m_252907_() * 0.25F, 0);
        g.m_280168_().m_85841_(0.75F, 0.75F, 1);
        // The base drawing code receives the mouse in unscaled coordinates, so its hover
        // highlighting lines up with the shrunken box.
        super.m_87963_(g, (int) this.localX(mx), (int) this.localY(my), partial);
        g.m_280168_().m_85849_();
    }

    private double localX(double x) {
        // Inverts the draw scaling around the corner: with x = 100 and a mouse at 130, the result
        // is 100 + 30 / 0.75 = 140.
        return this.m_252754_() + (x - this.m_252754_()) / 0.75D;
    }

    private double localY(double y) {
        return this.m_252907_() + (y - this.m_252907_()) / 0.75D;
    }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        return super.m_6375_(this.localX(x), this.localY(y), button);
    }

    @Override
    public boolean m_5953_(double x, double y) {
        // Requires the flag f_93624_ and tests against the drawn size: a 200-wide box answers only
        // for x from 100 up to, but not including, 250.
        return this.f_93624_ && x >= this.m_252754_() && x < this.m_252754_() + this.m_5711_() * 0.75D
            && y >= this.m_252907_() && y < this.m_252907_() + this.m_93694_() * 0.75D;
    }
}
