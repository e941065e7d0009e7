// Stand-in for Minecraft's AbstractWidget: position, size, state, focus and clicks of a widget.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

/**
 * Tracks bounds, active and visible flags, hover and focus; a left click inside the bounds plays
 * the down sound, then calls onClick.
 */
public abstract class AbstractWidget {
    private final int x, y;
    public int f_93618_, f_93619_; // width, height
    public boolean f_93623_ = true, f_93624_ = true; // active, visible
    protected boolean hovered;
    private boolean focused;
    private final Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        f_93618_ = width;
        f_93619_ = height;
        this.message = message;
    }

    public int m_252754_() { return x; } // getX

    public int m_252907_() { return y; } // getY

    public int m_5711_() { return f_93618_; } // getWidth

    public int m_93694_() { return f_93619_; } // getHeight

    public Component m_6035_() { return message; } // getMessage

    public boolean m_93696_() { return focused; } // isFocused

    /** Host: focus set by the screen. */
    public void setFocused(boolean focused) { this.focused = focused; }

    public boolean m_274382_() { return hovered || focused; } // isHoveredOrFocused

    public boolean m_5953_(double mx, double my) { // isMouseOver
        return f_93623_ && f_93624_ && mx >= x && my >= y && mx < x + f_93618_ && my < y + f_93619_;
    }

    /**
     * Only bumps a counter on the sound manager, where the game plays a button click sound.
     */
    public void m_7435_(SoundManager sounds) { sounds.played++; } // playDownSound

    /** Host: what the screen calls each frame. */
    public void render(GuiGraphics g, int mx, int my, float partialTick) {
        if (!f_93624_) return;
        hovered = mx >= x && my >= y && mx < x + f_93618_ && my < y + f_93619_;
        m_87963_(g, mx, my, partialTick);
    }

    protected abstract void m_87963_(GuiGraphics g, int mx, int my, float partialTick); // renderWidget

    public boolean m_6375_(double mx, double my, int button) { // mouseClicked
        if (button != 0 || !m_5953_(mx, my)) return false;
        m_7435_(Minecraft.m_91087_().m_91106_());
        onClick(mx, my);
        return true;
    }

    protected void onClick(double mx, double my) { }

    public boolean m_7933_(int key, int scan, int modifiers) { return false; } // keyPressed
}
