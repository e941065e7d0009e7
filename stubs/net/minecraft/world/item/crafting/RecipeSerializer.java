// Stand-in for Minecraft's RecipeSerializer: the members velneno implements, and the vanilla crafting serializers.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public interface RecipeSerializer<T extends Recipe<?>> {
    RecipeSerializer<ShapedRecipe> f_44076_ = register("crafting_shaped", new ShapedRecipe.Serializer()); // SHAPED_RECIPE
    RecipeSerializer<ShapelessRecipe> f_44077_ = register("crafting_shapeless", new ShapelessRecipe.Serializer()); // SHAPELESS_RECIPE

    T m_6729_(ResourceLocation id, JsonObject json); // fromJson
    T m_8005_(ResourceLocation id, FriendlyByteBuf buffer); // fromNetwork
    void m_6178_(FriendlyByteBuf buffer, T recipe); // toNetwork

    private static <S extends RecipeSerializer<T>, T extends Recipe<?>> S register(String name, S serializer) {
        BuiltInRegistries.RECIPE_SERIALIZER.register(new ResourceLocation("minecraft", name), serializer);
        return serializer;
    }
}
