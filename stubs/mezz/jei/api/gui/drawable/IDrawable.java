// Stand-in for JEI's IDrawable: something drawn at a position.
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphics;

@FunctionalInterface
public interface IDrawable {
    void draw(GuiGraphics graphics, int x, int y);
}
