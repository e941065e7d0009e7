/*
 * A crucible recipe whose output amount comes from configuration instead of the recipe file. The
 * constructor keeps a deep copy of the JSON it was built from, and the serializer sends that text
 * over the network and rebuilds the recipe on the receiving side by parsing it back through the
 * same JSON path.
 */
package velneno.content;

import velneno.VelnenoConfig;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;

import tc4revival.content.CrucibleRecipe;

public final class EntropicRefiningRecipe extends CrucibleRecipe {
    private final JsonObject definition;

    private EntropicRefiningRecipe(ResourceLocation id, JsonObject json) {
        super(id, json);
        // Holding a separate copy keeps the network text unchanged even if the passed object is
        // later modified.
        definition = json.deepCopy();
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registries) {
        int count = VelnenoConfig.REFINING_SLIVERS.get();
        return count == 0 ? ItemStack.f_41583_ : super.m_8043_(registries).m_255036_(count);
    }

    /**
     * The input is ignored; the result depends only on configuration and the parent's output.
     */
    public ItemStack assemble(Input input, RegistryAccess registries) {
        return m_8043_(registries);
    }

    @Override public RecipeSerializer<?> m_7707_() { return Content.REFINING_RECIPE.get(); }
    /**
     * The container is cast to Input, so any other container type fails with a ClassCastException.
     */
    @Override public ItemStack m_5874_(Container container, RegistryAccess access) { return assemble((Input) container, access); }

    public static class Serializer implements RecipeSerializer<EntropicRefiningRecipe> {
        @Override public EntropicRefiningRecipe m_6729_(ResourceLocation id, JsonObject json) { return new EntropicRefiningRecipe(id, json); }
        /**
         * Reads the JSON text written below and routes it through the JSON constructor, giving
         * both sides the same recipe.
         */
        @Override public EntropicRefiningRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) { return m_6729_(id, JsonParser.parseString(buffer.m_130277_()).getAsJsonObject()); }
        @Override public void m_6178_(FriendlyByteBuf buffer, EntropicRefiningRecipe recipe) { buffer.m_130070_(recipe.definition.toString()); }
    }
}
