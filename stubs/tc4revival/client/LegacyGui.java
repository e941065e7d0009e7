// Stand-in for tc4revival's LegacyGui: Thaumcraft 4 style GUI blits; nothing is drawn.
package tc4revival.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

public final class LegacyGui {
    public static void blit(GuiGraphics g, ResourceLocation texture, int x, int y, int u, int v, int width, int height) {}

    public static void blit(GuiGraphics g, ResourceLocation texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {}

    public static void blit(GuiGraphics g, int x, int y, int z, int width, int height, TextureAtlasSprite sprite) {}

    private LegacyGui() {}
}
