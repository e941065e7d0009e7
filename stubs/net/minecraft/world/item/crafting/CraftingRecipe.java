// Stand-in for Minecraft's CraftingRecipe: a recipe of the crafting table's type.
package net.minecraft.world.item.crafting;

import net.minecraft.world.inventory.CraftingContainer;

public interface CraftingRecipe extends Recipe<CraftingContainer> {
    @Override default RecipeType<?> getType() { return RecipeType.f_44107_; }
}
