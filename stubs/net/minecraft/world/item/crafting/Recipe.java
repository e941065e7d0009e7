// Stand-in for Minecraft's Recipe: the members velneno calls or implements, plus the type the manager sorts by.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<C extends Container> {
    boolean m_5818_(C container, Level level); // matches
    ItemStack m_5874_(C container, RegistryAccess access); // assemble
    boolean m_8004_(int width, int height); // canCraftInDimensions
    ItemStack m_8043_(RegistryAccess access); // getResultItem
    ResourceLocation m_6423_(); // getId
    RecipeSerializer<?> m_7707_(); // getSerializer
    RecipeType<?> getType();

    default NonNullList<ItemStack> m_7457_(C container) { // getRemainingItems
        NonNullList<ItemStack> remaining = NonNullList.m_122780_(container.m_6643_(), ItemStack.f_41583_);
        for (int i = 0; i < remaining.size(); i++)
            if (container.m_8020_(i).hasCraftingRemainingItem()) remaining.set(i, container.m_8020_(i).getCraftingRemainingItem());
        return remaining;
    }

    default NonNullList<Ingredient> m_7527_() { return NonNullList.m_122780_(0, Ingredient.f_43901_); } // getIngredients
}
