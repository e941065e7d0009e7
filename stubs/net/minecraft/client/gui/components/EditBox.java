// Stand-in for Minecraft's EditBox: keeps its text within its filter and length, and tells its responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32, textColor = 0xE0E0E0;
    private Predicate<String> filter = text -> true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String m_94155_() { return value; } // getValue

    public void m_94144_(String text) { // setValue
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    public void m_94199_(int length) { // setMaxLength
        maxLength = length;
        if (value.length() > length) m_94144_(value.substring(0, length));
    }

    public void m_94151_(Consumer<String> responder) { this.responder = responder; } // setResponder

    public void m_94153_(Predicate<String> filter) { this.filter = filter; } // setFilter

    public void m_94202_(int color) { textColor = color; } // setTextColor

    public void m_94120_() { } // tick: only a cursor blink in the game

    /** Host: typed characters, inserted at the end as the game inserts them at the cursor. */
    public void type(String text) {
        String next = value + text;
        m_94144_(next.length() > maxLength ? next.substring(0, maxLength) : next);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) { return f_93624_ && m_5953_(mx, my); } // mouseClicked

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) { // keyPressed: backspace removes the last character
        if (!m_93696_() || key != 259) return false;
        if (!value.isEmpty()) m_94144_(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    public void m_87963_(GuiGraphics g, int mx, int my, float partialTick) { // renderWidget
        g.m_280056_(font, value, m_252754_() + 4, m_252907_() + (f_93619_ - 8) / 2, textColor, true);
    }
}
