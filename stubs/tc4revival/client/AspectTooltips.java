// Stand-in for tc4revival's AspectTooltips: draws an aspect icon with its amount; nothing is drawn.
package tc4revival.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public final class AspectTooltips {
    public record Cell(String aspect, String amount) {}

    public static void draw(GuiGraphics g, Font font, Cell cell, int x, int y) {}

    private AspectTooltips() {}
}
