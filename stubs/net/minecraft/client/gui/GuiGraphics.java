// Stand-in for Minecraft's GuiGraphics: draws nothing, logs what was drawn and sends items through the item renderer.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    /** Host: the buffers items are drawn into, a line per thing drawn, and the colour last set. */
    public final MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
    public final List<String> log = new ArrayList<>();
    public final float[] color = {1, 1, 1, 1};

    /** Host: records something drawn (a blit, a fill) by its description. */
    public void draw(String what) { log.add(what); }

    public PoseStack m_280168_() { return pose; } // pose

    public void m_280246_(float r, float g, float b, float a) { color[0] = r; color[1] = g; color[2] = b; color[3] = a; } // setColor

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { // drawString
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { // drawString
        draw("text " + text);
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public void m_280557_(Font font, Component text, int x, int y) { m_280666_(font, List.of(text), x, y); } // renderTooltip

    public void m_280666_(Font font, List<Component> lines, int x, int y) { // renderComponentTooltip
        for (Component line : lines) draw("tooltip " + line.getString());
    }

    public void m_280677_(Font font, List<Component> lines, Optional<?> image, int x, int y) { m_280666_(font, lines, x, y); } // renderTooltip

    public void m_280245_(Font font, List<FormattedCharSequence> lines, int x, int y) { draw("tooltip of " + lines.size() + " lines"); } // renderTooltip

    public void m_280480_(ItemStack stack, int x, int y) { // renderItem
        if (stack.m_41619_()) return;
        draw("item " + BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
        pose.m_85836_();
        pose.m_252880_(x + 8, y + 8, 150);
        Minecraft.m_91087_().m_91291_().m_269128_(stack, ItemDisplayContext.GUI, 0xF000F0, 655360, pose, buffers, null, 0);
        pose.m_85849_();
    }

    public void m_280370_(Font font, ItemStack stack, int x, int y) { // renderItemDecorations
        if (!stack.m_41619_() && stack.m_41613_() != 1) m_280056_(font, String.valueOf(stack.m_41613_()), x + 17 - font.m_92895_(String.valueOf(stack.m_41613_())), y + 9, 0xFFFFFF, true);
    }
}
