// Stand-in for Minecraft's SimpleCraftingRecipeSerializer: builds a code-only recipe from its id and category.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import java.util.Locale;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final Factory<T> factory;

    public SimpleCraftingRecipeSerializer(Factory<T> factory) { this.factory = factory; }

    @Override public T m_6729_(ResourceLocation id, JsonObject json) {
        String category = json.has("category") ? json.get("category").getAsString() : "misc";
        return factory.create(id, CraftingBookCategory.valueOf(category.toUpperCase(Locale.ROOT)));
    }

    @Override public T m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
        return factory.create(id, CraftingBookCategory.values()[buffer.m_130242_()]);
    }

    @Override public void m_6178_(FriendlyByteBuf buffer, T recipe) {
        // A recipe that is not a CustomRecipe is written as misc here, whereas Minecraft writes
        // each recipe's own category.
        buffer.m_130130_(recipe instanceof CustomRecipe custom ? custom.category().ordinal() : CraftingBookCategory.MISC.ordinal());
    }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T create(ResourceLocation id, CraftingBookCategory category);
    }
}
