// Stand-in for Minecraft's Rect2i: a screen rectangle.
package net.minecraft.client.renderer;

public record Rect2i(int x, int y, int width, int height) {
    /**
     * The right and bottom edges fall outside here; the game's check counts them inside.
     */
    public boolean contains(int px, int py) { return px >= x && px < x + width && py >= y && py < y + height; }
}
