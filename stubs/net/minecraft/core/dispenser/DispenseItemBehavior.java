// Stand-in for Minecraft's DispenseItemBehavior: what a dispenser does with an item (the host calls dispense).
package net.minecraft.core.dispenser;

import net.minecraft.core.BlockSource;
import net.minecraft.world.item.ItemStack;

public interface DispenseItemBehavior {
    ItemStack dispense(BlockSource source, ItemStack stack);
}
