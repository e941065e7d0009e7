// Stand-in for Minecraft's Font: every character six pixels wide.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    /**
     * Every character counts six pixels here; the game measures each glyph's own width.
     */
    public int m_92895_(String text) { return text.length() * 6; } // width

    public int m_92852_(Component text) { return m_92895_(text.getString()); } // width
}
