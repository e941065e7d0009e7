// Stand-in for tc4revival's crucible recipe: a catalyst item dropped into a crucible holding enough essentia.
package tc4revival.content;

import com.google.gson.JsonObject;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.crafting.CraftingHelper;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;

public abstract class CrucibleRecipe implements Recipe<Container> {
    public static final RecipeType<CrucibleRecipe> TYPE = RecipeType.simple(new ResourceLocation("thaumcraft", "crucible"));
    static { BuiltInRegistries.RECIPE_TYPE.register(new ResourceLocation("thaumcraft", "crucible"), TYPE); }

    // What a crucible offers a recipe: the catalyst thrown in and the essentia it holds.
    public interface Input extends Container {
        ItemStack catalyst();
        AspectAmounts essentia();
    }

    private final ResourceLocation id;
    private final JsonObject json;

    protected CrucibleRecipe(ResourceLocation id, JsonObject json) { this.id = id; this.json = json.deepCopy(); }

    @Override public boolean m_5818_(Container container, Level level) {
        if (!(container instanceof Input input)
                || !input.catalyst().m_150930_(CraftingHelper.getItem(json.getAsJsonObject("catalyst").get("item").getAsString(), true))) return false;
        AspectAmounts held = input.essentia();
        return json.getAsJsonObject("aspects").entrySet().stream().allMatch(e ->
                held.amount(TCAspects.catalog().require(e.getKey())) >= e.getValue().getAsInt());
    }

    @Override public ItemStack m_8043_(RegistryAccess access) {
        JsonObject result = json.getAsJsonObject("result");
        return new ItemStack(CraftingHelper.getItem(result.get("item").getAsString(), true), result.has("count") ? result.get("count").getAsInt() : 1);
    }

    @Override public ItemStack m_5874_(Container container, RegistryAccess access) { return m_8043_(access).m_41777_(); }
    @Override public boolean m_8004_(int width, int height) { return true; }
    @Override public ResourceLocation m_6423_() { return id; }
    @Override public RecipeType<?> getType() { return TYPE; }
}
