// Stand-in for Minecraft's CraftingContainer: a container laid out as a grid.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public interface CraftingContainer extends Container {
    int getWidth();
    int getHeight();
}
