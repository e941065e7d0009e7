// Stand-in for Minecraft's ResultContainer: the one-slot output of a crafting grid.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class ResultContainer extends SimpleContainer {
    public ResultContainer() { super(1); }

    @Override public ItemStack m_7407_(int slot, int amount) { return m_8016_(slot); } // the result is taken whole
}
