// Stand-in for Forge's CraftingHelper: custom ingredient types by id, and item lookup for recipe JSON.
package net.minecraftforge.common.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.registries.ForgeRegistries;

public final class CraftingHelper {
    private static final Map<ResourceLocation, IIngredientSerializer<?>> INGREDIENTS = new HashMap<>();

    public static void register(ResourceLocation id, IIngredientSerializer<?> serializer) {
        if (INGREDIENTS.putIfAbsent(id, serializer) != null) throw new IllegalStateException("Duplicate ingredient serializer " + id);
    }

    // host: an ingredient object with a "type" is read by the serializer registered for that type
    public static Ingredient getIngredient(JsonElement json, boolean allowEmpty) {
        // An array, or an object without "type", fails in this stub, where Forge builds a compound
        // ingredient from an array and reads a typeless object as a plain item or tag ingredient.
        // allowEmpty is ignored.
        JsonObject object = json.getAsJsonObject();
        ResourceLocation type = new ResourceLocation(object.get("type").getAsString());
        IIngredientSerializer<?> serializer = INGREDIENTS.get(type);
        if (serializer == null) throw new JsonSyntaxException("Unknown ingredient type: " + type);
        return serializer.parse(object);
    }

    public static Item getItem(String itemName, boolean disallowsAirInRecipe) {
        ResourceLocation id = new ResourceLocation(itemName);
        if (!ForgeRegistries.ITEMS.containsKey(id)) throw new JsonSyntaxException("Unknown item '" + itemName + "'");
        Item item = ForgeRegistries.ITEMS.getValue(id);
        if (disallowsAirInRecipe && item == Items.f_41852_) throw new JsonSyntaxException("Invalid item: " + itemName);
        return item;
    }

    private CraftingHelper() {}
}
