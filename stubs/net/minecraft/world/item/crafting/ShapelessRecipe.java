// Stand-in for Minecraft's ShapelessRecipe: ingredients matched one to one in any order.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final String group;
    private final CraftingBookCategory category;
    private final ItemStack result;
    private final NonNullList<Ingredient> ingredients;

    public ShapelessRecipe(ResourceLocation id, String group, CraftingBookCategory category, ItemStack result, NonNullList<Ingredient> ingredients) {
        this.id = id;
        this.group = group;
        this.category = category;
        this.result = result;
        this.ingredients = ingredients;
    }

    @Override public ResourceLocation m_6423_() { return id; }
    @Override public RecipeSerializer<?> m_7707_() { return RecipeSerializer.f_44077_; }
    @Override public ItemStack m_8043_(RegistryAccess access) { return result; }
    @Override public NonNullList<Ingredient> m_7527_() { return ingredients; }
    @Override public boolean m_8004_(int w, int h) { return w * h >= ingredients.size(); }
    @Override public ItemStack m_5874_(CraftingContainer container, RegistryAccess access) { return result.m_41777_(); }

    @Override public boolean m_5818_(CraftingContainer grid, Level level) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < grid.m_6643_(); i++) if (!grid.m_8020_(i).m_41619_()) stacks.add(grid.m_8020_(i));
        return stacks.size() == ingredients.size() && assign(stacks, 0, new boolean[ingredients.size()]);
    }

    private boolean assign(List<ItemStack> stacks, int next, boolean[] used) {
        if (next == stacks.size()) return true;
        for (int i = 0; i < used.length; i++) {
            if (used[i] || !ingredients.get(i).test(stacks.get(next))) continue;
            used[i] = true;
            if (assign(stacks, next + 1, used)) return true;
            used[i] = false;
        }
        return false;
    }

    public static class Serializer implements RecipeSerializer<ShapelessRecipe> {
        @Override public ShapelessRecipe m_6729_(ResourceLocation id, JsonObject json) {
            List<Ingredient> found = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray("ingredients")) {
                Ingredient ingredient = Ingredient.fromJson(element);
                if (!ingredient.m_43947_()) found.add(ingredient);
            }
            // Rejects an empty or over-nine list with IllegalArgumentException in this stub,
            // unlike Minecraft, which throws Gson's JsonParseException, so code that catches only
            // JsonParseException will not catch this.
            if (found.isEmpty() || found.size() > 9) throw new IllegalArgumentException("Wrong number of ingredients for shapeless recipe");
            NonNullList<Ingredient> ingredients = NonNullList.m_122780_(found.size(), Ingredient.f_43901_);
            for (int i = 0; i < found.size(); i++) ingredients.set(i, found.get(i));
            return new ShapelessRecipe(id, json.has("group") ? json.get("group").getAsString() : "", ShapedRecipe.category(json),
                ShapedRecipe.itemStackFromJson(json.getAsJsonObject("result")), ingredients);
        }

        @Override public ShapelessRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            String group = buffer.m_130277_();
            CraftingBookCategory category = CraftingBookCategory.values()[buffer.m_130242_()];
            NonNullList<Ingredient> ingredients = NonNullList.m_122780_(buffer.m_130242_(), Ingredient.f_43901_);
            for (int i = 0; i < ingredients.size(); i++) ingredients.set(i, Ingredient.fromNetwork(buffer));
            return new ShapelessRecipe(id, group, category, buffer.m_130267_(), ingredients);
        }

        @Override public void m_6178_(FriendlyByteBuf buffer, ShapelessRecipe recipe) {
            buffer.m_130070_(recipe.group);
            buffer.m_130130_(recipe.category.ordinal());
            buffer.m_130130_(recipe.ingredients.size());
            for (Ingredient ingredient : recipe.ingredients) ingredient.toNetwork(buffer);
            buffer.m_130055_(recipe.result);
        }
    }
}
