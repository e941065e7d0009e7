// Stand-in for Minecraft's RecipeType: a registered kind of recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> f_44107_ = register("crafting"); // CRAFTING

    static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation id) {
        return new RecipeType<>() {
            @Override public String toString() { return id.toString(); }
        };
    }

    private static <T extends Recipe<?>> RecipeType<T> register(String name) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        RecipeType<T> type = simple(id);
        BuiltInRegistries.RECIPE_TYPE.register(id, type);
        return type;
    }
}
