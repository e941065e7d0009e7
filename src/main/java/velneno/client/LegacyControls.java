/*
 * Static helpers for screens in this package: texture maps a short name to a PNG under
 * velneno:textures/gui, text and centered draw labels scaled about their top-left point, and the
 * factory methods return anonymous Button subclasses. The buttons draw themselves from those
 * textures or with a fitted label. small and checkbox handle clicks themselves so that a right
 * click reaches the action as true. Every drawing helper pushes the pose stack and pops it again,
 * so the scaling never affects later drawing.
 */
package velneno.client;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import tc4revival.client.LegacyGui;

/** Small GUI widgets and scaled text helpers drawn from the mod's gui textures. */
public class LegacyControls {
    public static ResourceLocation texture(String name) {
        return new ResourceLocation("velneno:textures/gui/" + name + ".png");
    }

    public static void text(GuiGraphics g, Component text, int x, int y, float scale, int color) {
        text(g, text, x, y, scale, color, false);
    }

    public static void text(GuiGraphics g, Component text, int x, int y, float scale, int color, boolean shadow) {
        g.m_280168_().m_85836_();
        // Translating before scaling keeps x and y in unscaled screen units; only the text's size
        // shrinks or grows.
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(scale, scale, 1);
        g.m_280614_(Minecraft.m_91087_().f_91062_, text, 0, 0, color, shadow);
        g.m_280168_().m_85849_();
    }

    public static void centered(GuiGraphics g, Component text, int x, int y, float scale, int color) {
        // Half the scaled width is taken off x; a 40-pixel label at scale 0.5 starts 10 pixels
        // left of x.
        text(g, text, x - (int) (Minecraft.m_91087_().f_91062_.m_92852_(text) * scale / 2F), y, scale, color);
    }

    public static void centered(GuiGraphics g, Component text, int x, int y, float scale, int color, boolean shadow) {
        text(g, text, x - (int) (Minecraft.m_91087_().f_91062_.m_92852_(text) * scale / 2F), y, scale, color, shadow);
    }

    /** Small button with its label at three-quarter scale. */
    public static Button small(int x, int y, int w, int h, Supplier<Component> text, Consumer<Boolean> action) {
        return small(x, y, w, h, 0.75F, text, action);
    }

    public static Button small(int x, int y, int w, int h, float fontScale, Supplier<Component> text, Consumer<Boolean> action) {
        // The press handler given to the Button constructor does nothing; clicks go through the
        // m_6375_ override below and m_5691_ calls go to the action.
        return new Button(x, y, w, h, Component.m_237119_(), b -> { }, narration -> narration.get()) {
            @Override
            protected void m_87963_(GuiGraphics g, int mx, int my, float partial) {
                super.m_87963_(g, mx, my, partial);
                Component label = text.get();
                // The label shrinks to fit the width less 4 pixels but never grows past fontScale:
                // width 30 with a 52-pixel label at 0.75 gives min(0.75, 26/52) = 0.5. Math.max(1,
                // ...) keeps an empty label from dividing by zero.
                float scale = Math.min(fontScale, (this.f_93618_ - 4F) / Math.max(1, Minecraft.m_91087_().f_91062_.m_92852_(label)));
                LegacyControls.text(g, label, this.m_252754_() + (int) ((this.f_93618_ - Minecraft.m_91087_().f_91062_.m_92852_(label) * scale) / 2F),
                    this.m_252907_() + (int) ((this.f_93619_ - 8F * scale) / 2F), scale, this.f_93623_ ? 0xFFFFFF : 0x888888);
            }

            @Override
            public boolean m_6375_(double mx, double my, int button) {
                // Both left and right clicks count, and only while the button is f_93623_,
                // f_93624_ and m_5953_ holds for the point; any other click returns false so other
                // listeners can still handle it.
                if (this.f_93623_ && this.f_93624_ && (button == 0 || button == 1) && this.m_5953_(mx, my)) {
                    this.m_7435_(Minecraft.m_91087_().m_91106_());
                    action.accept(button == 1);
                    return true;
                }
                return false;
            }

            @Override
            public void m_5691_() {
                action.accept(false);
            }
        };
    }

    /** 8x8 toggle from column 176 of the given sheet; the selected state sits at v=8. */
    public static Button checkbox(int x, int y, ResourceLocation texture, BooleanSupplier selected, Consumer<Boolean> action) {
        // A press from the Button constructor path reports false, the same as a left click.
        return new Button(x, y, 8, 8, Component.m_237119_(), b -> action.accept(false), narration -> narration.get()) {
            @Override
            protected void m_87963_(GuiGraphics g, int mx, int my, float partial) {
                LegacyGui.blit(g, texture, this.m_252754_(), this.m_252907_(), 176, selected.getAsBoolean() ? 8 : 0, 8, 8);
            }

            @Override
            public boolean m_6375_(double mx, double my, int button) {
                if (this.f_93623_ && this.f_93624_ && (button == 0 || button == 1) && this.m_5953_(mx, my)) {
                    this.m_7435_(Minecraft.m_91087_().m_91106_());
                    action.accept(button == 1);
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * Button drawn from the four corners of a 200x20 strip in the widgets_recolor texture,
     * with the label at the given scale.
     */
    public static Button recolored(int x, int y, int w, int h, float scale, Component label, Runnable action) {
        return new Button(x, y, w, h, label, b -> action.run(), narration -> narration.get()) {
            @Override
            protected void m_87963_(GuiGraphics g, int mx, int my, float partial) {
                // The row is picked 20 pixels apart: v=46 when f_93623_ is false, 86 when
                // m_274382_ holds, and 66 otherwise.
                int v = 46 + (!this.f_93623_ ? 0 : this.m_274382_() ? 2 : 1) * 20;
                ResourceLocation atlas = LegacyControls.texture("widgets_recolor");
                LegacyGui.blit(g, atlas, this.m_252754_(), this.m_252907_(), 0, v, this.f_93618_ / 2, this.f_93619_ / 2);
                // The right half is cut from the right end of the 200-pixel strip and the bottom
                // half from the lower edge of the 20-pixel row, so a small button keeps the
                // strip's borders: for 26x10, quarters are 13x5, the right ones start at u=187 and
                // the bottom ones at v+15.
                LegacyGui.blit(g, atlas, this.m_252754_() + this.f_93618_ / 2, this.m_252907_(), 200 - this.f_93618_ / 2, v, this.f_93618_ / 2, this.f_93619_ / 2);
                LegacyGui.blit(g, atlas, this.m_252754_(), this.m_252907_() + this.f_93619_ / 2, 0, v + 20 - this.f_93619_ / 2, this.f_93618_ / 2, this.f_93619_ / 2);
                LegacyGui.blit(g, atlas, this.m_252754_() + this.f_93618_ / 2, this.m_252907_() + this.f_93619_ / 2, 200 - this.f_93618_ / 2, v + 20 - this.f_93619_ / 2, this.f_93618_ / 2, this.f_93619_ / 2);
                LegacyControls.centered(g, this.m_6035_(), this.m_252754_() + this.f_93618_ / 2,
                    this.m_252907_() + (int) ((this.f_93619_ - 8F * scale) / 2F), scale,
                    this.f_93623_ ? this.m_274382_() ? 0xFFFFA0 : 0xE0E0E0 : 0xA0A0A0, true);
            }
        };
    }
}
