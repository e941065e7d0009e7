// Stand-in for tc4revival's arcane recipe: a vanilla crafting pattern plus vis cost, research and result transform.
package tc4revival.content;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.config.TCConfig;
import thaumcraft.api.crafting.ArcaneResultTransforms;

public class ArcaneRecipe implements Recipe<CraftingContainer> {
    public static final Serializer SERIALIZER = new Serializer();
    private final ResourceLocation id;
    private final JsonObject json;
    private final CraftingRecipe crafting;

    public ArcaneRecipe(ResourceLocation id, JsonObject json) {
        this.id = id;
        this.json = json.deepCopy();
        String mode = json.has("mode") ? json.get("mode").getAsString() : "shaped";
        crafting = mode.equals("shaped") ? RecipeSerializer.f_44076_.m_6729_(id, json)
                : mode.equals("shapeless") ? RecipeSerializer.f_44077_.m_6729_(id, json) : null;
    }

    private String research() { return json.has("research") ? json.get("research").getAsString() : ""; }

    public boolean matches(CraftingContainer grid, Level level) {
        return crafting != null && crafting.m_5818_(grid, level) && !(json.has("requires_warded_stone")
                && json.get("requires_warded_stone").getAsBoolean() && !TCConfig.SERVER.wardedStone.get());
    }

    public boolean unlocked(CraftingContainer grid, Predicate<String> known) { return research().isEmpty() || known.test(research()); }

    public Map<Aspect, Integer> visCost(CraftingContainer grid) {
        Map<Aspect, Integer> cost = new LinkedHashMap<>();
        if (json.has("vis")) json.getAsJsonObject("vis").entrySet()
                .forEach(e -> cost.put(TCAspects.catalog().require(e.getKey()), e.getValue().getAsInt()));
        return cost;
    }

    // The pattern's result, handed to the transform the recipe names ("transform": {"type": id, ...}) if any.
    public ItemStack assemble(CraftingContainer grid, RegistryAccess access) {
        ItemStack base = crafting.m_5874_(grid, access);
        if (!json.has("transform")) return base;
        JsonObject config = json.getAsJsonObject("transform");
        List<ItemStack> inputs = new ArrayList<>();
        for (int i = 0; i < grid.m_6643_(); i++) inputs.add(grid.m_8020_(i));
        int width = crafting instanceof ShapedRecipe shaped ? shaped.m_44220_() : 3;
        return ArcaneResultTransforms.apply(new ResourceLocation(config.get("type").getAsString()),
                inputs, width, inputs.size() / width, access, base, config);
    }

    @Override public boolean m_5818_(CraftingContainer grid, Level level) { return matches(grid, level); }
    @Override public ItemStack m_5874_(CraftingContainer grid, RegistryAccess access) { return assemble(grid, access); }
    @Override public NonNullList<ItemStack> m_7457_(CraftingContainer grid) { return crafting.m_7457_(grid); }
    @Override public boolean m_8004_(int width, int height) { return crafting != null && crafting.m_8004_(width, height); }
    @Override public ItemStack m_8043_(RegistryAccess access) { return crafting == null ? ItemStack.f_41583_ : crafting.m_8043_(access); }
    @Override public ResourceLocation m_6423_() { return id; }
    @Override public RecipeSerializer<?> m_7707_() { return SERIALIZER; }
    @Override public RecipeType<?> getType() { return TCArcane.RECIPE_TYPE.get(); }

    // Recipes travel as the JSON they were read from.
    public static class Serializer implements RecipeSerializer<ArcaneRecipe> {
        public void toNetwork(FriendlyByteBuf buffer, ArcaneRecipe recipe) { buffer.m_130070_(recipe.json.toString()); }

        @Override public ArcaneRecipe m_6729_(ResourceLocation id, JsonObject json) { return new ArcaneRecipe(id, json); }
        @Override public ArcaneRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) { return m_6729_(id, JsonParser.parseString(buffer.m_130277_()).getAsJsonObject()); }
        @Override public void m_6178_(FriendlyByteBuf buffer, ArcaneRecipe recipe) { toNetwork(buffer, recipe); }
    }
}
