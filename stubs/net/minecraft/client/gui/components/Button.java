// Stand-in for Minecraft's Button: a widget running its press handler when clicked.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class Button extends AbstractWidget {
    private final OnPress onPress;

    public Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public void m_5691_() { onPress.onPress(this); } // onPress

    @Override protected void onClick(double mx, double my) { m_5691_(); }

    @Override
    protected void m_87963_(GuiGraphics g, int mx, int my, float partialTick) { // renderWidget
        // Only logs the message, while the game's Button draws its sprite background and centred
        // message.
        g.draw("button " + m_6035_().getString());
    }

    public interface OnPress { void onPress(Button button); }

    public interface CreateNarration { MutableComponent createNarrationMessage(Supplier<MutableComponent> message); }
}
