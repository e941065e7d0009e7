// Stand-in for Minecraft's ShapedRecipe: a pattern of ingredients, matched plain or mirrored anywhere in the grid.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft's, this stub's JSON reader does not check the three-by-three size limit or
 * equal row lengths, since shrink pads short rows with spaces, and it accepts an empty pattern and
 * key symbols the pattern never uses.
 */
public class ShapedRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final String group;
    private final CraftingBookCategory category;
    private final int width, height;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    public ShapedRecipe(ResourceLocation id, String group, CraftingBookCategory category, int width, int height,
                        NonNullList<Ingredient> ingredients, ItemStack result) {
        this.id = id;
        this.group = group;
        this.category = category;
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    @Override public ResourceLocation m_6423_() { return id; }
    @Override public RecipeSerializer<?> m_7707_() { return RecipeSerializer.f_44076_; }
    @Override public ItemStack m_8043_(RegistryAccess access) { return result; }
    @Override public NonNullList<Ingredient> m_7527_() { return ingredients; }
    @Override public boolean m_8004_(int w, int h) { return w >= width && h >= height; }
    @Override public ItemStack m_5874_(CraftingContainer container, RegistryAccess access) { return result.m_41777_(); }
    public int m_44220_() { return width; } // getWidth

    @Override public boolean m_5818_(CraftingContainer grid, Level level) {
        for (int x = 0; x <= grid.getWidth() - width; x++)
            for (int y = 0; y <= grid.getHeight() - height; y++)
                if (matches(grid, x, y, true) || matches(grid, x, y, false)) return true;
        return false;
    }

    private boolean matches(CraftingContainer grid, int x0, int y0, boolean mirrored) {
        for (int x = 0; x < grid.getWidth(); x++) {
            for (int y = 0; y < grid.getHeight(); y++) {
                int k = x - x0, l = y - y0;
                Ingredient ingredient = k < 0 || l < 0 || k >= width || l >= height ? Ingredient.f_43901_
                    : ingredients.get((mirrored ? width - k - 1 : k) + l * width);
                if (!ingredient.test(grid.m_8020_(x + y * grid.getWidth()))) return false;
            }
        }
        return true;
    }

    public static ItemStack itemStackFromJson(JsonObject json) {
        ResourceLocation itemId = new ResourceLocation(json.get("item").getAsString());
        Item item = Item.byId(itemId);
        if (item == Items.f_41852_) throw new IllegalArgumentException("Unknown item '" + itemId + "'");
        return new ItemStack(item, json.has("count") ? json.get("count").getAsInt() : 1);
    }

    static CraftingBookCategory category(JsonObject json) {
        // An unknown category name makes valueOf throw here, where Minecraft falls back to misc.
        return CraftingBookCategory.valueOf((json.has("category") ? json.get("category").getAsString() : "misc").toUpperCase(Locale.ROOT));
    }

    // Drops the blank rows and columns around a pattern.
    private static List<String> shrink(List<String> lines) {
        int first = Integer.MAX_VALUE, last = -1;
        for (String line : lines) {
            String trimmed = line.stripTrailing();
            if (trimmed.isBlank()) continue;
            first = Math.min(first, line.length() - line.stripLeading().length());
            last = Math.max(last, trimmed.length() - 1);
        }
        if (last < 0) return List.of();
        int top = 0, bottom = lines.size();
        while (lines.get(top).isBlank()) top++;
        while (lines.get(bottom - 1).isBlank()) bottom--;
        int from = first, to = last + 1;
        return lines.subList(top, bottom).stream().map(line -> (line + " ".repeat(to)).substring(from, to)).toList();
    }

    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        @Override public ShapedRecipe m_6729_(ResourceLocation id, JsonObject json) {
            Map<Character, Ingredient> key = new HashMap<>(Map.of(' ', Ingredient.f_43901_));
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("key").entrySet()) {
                if (entry.getKey().length() != 1 || entry.getKey().equals(" "))
                    throw new IllegalArgumentException("Invalid key entry: '" + entry.getKey() + "'");
                key.put(entry.getKey().charAt(0), Ingredient.fromJson(entry.getValue()));
            }
            List<String> pattern = shrink(json.getAsJsonArray("pattern").asList().stream().map(JsonElement::getAsString).toList());
            int width = pattern.isEmpty() ? 0 : pattern.get(0).length(), height = pattern.size();
            NonNullList<Ingredient> ingredients = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    Ingredient ingredient = key.get(pattern.get(y).charAt(x));
                    if (ingredient == null) throw new IllegalArgumentException("Pattern references symbol '" + pattern.get(y).charAt(x) + "' but it's not defined in the key");
                    ingredients.set(x + y * width, ingredient);
                }
            }
            return new ShapedRecipe(id, json.has("group") ? json.get("group").getAsString() : "", category(json), width, height,
                ingredients, itemStackFromJson(json.getAsJsonObject("result")));
        }

        @Override public ShapedRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            int width = buffer.m_130242_(), height = buffer.m_130242_();
            String group = buffer.m_130277_();
            CraftingBookCategory category = CraftingBookCategory.values()[buffer.m_130242_()];
            NonNullList<Ingredient> ingredients = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
            for (int i = 0; i < ingredients.size(); i++) ingredients.set(i, Ingredient.fromNetwork(buffer));
            return new ShapedRecipe(id, group, category, width, height, ingredients, buffer.m_130267_());
        }

        @Override public void m_6178_(FriendlyByteBuf buffer, ShapedRecipe recipe) {
            buffer.m_130130_(recipe.width);
            buffer.m_130130_(recipe.height);
            buffer.m_130070_(recipe.group);
            buffer.m_130130_(recipe.category.ordinal());
            for (Ingredient ingredient : recipe.ingredients) ingredient.toNetwork(buffer);
            buffer.m_130055_(recipe.result);
        }
    }
}
