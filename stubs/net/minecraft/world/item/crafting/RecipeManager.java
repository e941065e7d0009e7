// Stand-in for Minecraft's RecipeManager: recipes read from data/*/recipes/**.json and those added by code.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft, which reads recipe files on a data reload, this stub reads them from the
 * classpath in its constructor and keeps every recipe in one map by id, in insertion order.
 */
public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();

    public RecipeManager() {
        Object vanilla = RecipeSerializer.f_44076_; // the vanilla serializers are registered once RecipeSerializer is loaded
        for (Map.Entry<ResourceLocation, Resource> file : ResourceManager.CLASSPATH.list("recipes", ".json").entrySet()) {
            if (!thaumcraft.api.config.FeatureRecipes.enabled(file.getKey())) continue; // the revival mod's hook: a feature turned off loads no recipes
            try (InputStream in = file.getValue().m_215507_()) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(type);
                if (serializer == null) throw new IllegalArgumentException("Invalid or unsupported recipe type '" + type + "'");
                add(serializer.m_6729_(file.getKey(), json));
            } catch (Exception e) {
                System.err.println("Parsing error loading recipe " + file.getKey() + ": " + e);
            }
        }
    }

    public void add(Recipe<?> recipe) { recipes.put(recipe.m_6423_(), recipe); }

    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) { // getAllRecipesFor
        return recipes.values().stream().filter(r -> r.getType() == type).map(r -> (T) r).toList();
    }

    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) { // getRecipeFor
        return this.<C, T>m_44013_(type).stream().filter(r -> r.m_5818_(container, level)).findFirst();
    }

    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) { return Optional.ofNullable(recipes.get(id)); } // byKey
}
