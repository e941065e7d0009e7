/*
 * Defines a Forge crafting ingredient that matches a given item only when it carries a given
 * enchantment at or above a minimum level. The constructor builds one display stack through
 * example, hands it to the parent and then checks the level range. test does the real per-stack
 * matching. m_43942_ produces a JSON object that the nested Serializer reads back in parse and
 * also sends over the network as a string, so the JSON and network forms carry the same four
 * fields.
 */
package velneno.content;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Objects;
import java.util.stream.Stream;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.common.crafting.AbstractIngredient;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.IIngredientSerializer;
import net.minecraftforge.registries.ForgeRegistries;

public final class EnchantedIngredient extends AbstractIngredient {
    public static final Serializer SERIALIZER = new Serializer();

    private final Item item;
    private final Enchantment enchantment;
    private final int minimum;

    public EnchantedIngredient(Item item, Enchantment enchantment, int minimum) {
        // Java requires the super call to come first, so the level check can only follow it.
        super(Stream.of(new Ingredient.ItemValue(example(item, enchantment, minimum))));
        this.item = item;
        this.enchantment = enchantment;
        this.minimum = minimum;
        // Accepted levels run from 1 to 255 inclusive; a minimum of 0 read from JSON throws here,
        // so a recipe using it fails to parse.
        if (minimum < 1 || minimum > 255) {
            throw new IllegalArgumentException("Enchantment level must be 1..255");
        }
    }

    // Display stack; enchanted books store their enchantments separately
    private static ItemStack example(Item item, Enchantment enchantment, int minimum) {
        ItemStack stack = new ItemStack(item);
        if (item == Items.f_42690_) {
            EnchantedBookItem.m_41153_(stack, new EnchantmentInstance(enchantment, minimum));
        } else {
            stack.m_41663_(enchantment, minimum);
        }
        return stack;
    }

    @Override
    public boolean test(ItemStack stack) {
        // A stack of the right item without the enchantment reads level 0 from getOrDefault, which
        // always fails because minimum is at least 1; with minimum 3, levels 3 and 5 pass but 2
        // does not.
        return stack != null && stack.m_150930_(item)
                && EnchantmentHelper.m_44831_(stack).getOrDefault(enchantment, 0) >= minimum;
    }

    @Override
    public boolean isSimple() {
        // Returning false means matching must go through test for each stack rather than a plain
        // item comparison.
        return false;
    }

    @Override
    public IIngredientSerializer<EnchantedIngredient> getSerializer() {
        return SERIALIZER;
    }

    @Override
    public JsonElement m_43942_() {
        JsonObject json = new JsonObject();
        // The keys written here are the same ones Serializer.parse reads, so the output can be
        // parsed back into an equal ingredient.
        json.addProperty("type", "velneno:enchanted");
        json.addProperty("item", ForgeRegistries.ITEMS.getKey(item).toString());
        json.addProperty("enchantment", ForgeRegistries.ENCHANTMENTS.getKey(enchantment).toString());
        json.addProperty("minimum", minimum);
        return json;
    }

    public static final class Serializer implements IIngredientSerializer<EnchantedIngredient> {
        @Override
        public EnchantedIngredient parse(JsonObject json) {
            // An unknown enchantment id fails in requireNonNull with the given message, and a
            // missing key makes json.get return null, so getAsString or getAsInt throws.
            return new EnchantedIngredient(CraftingHelper.getItem(json.get("item").getAsString(), true),
                    Objects.requireNonNull(ForgeRegistries.ENCHANTMENTS
                            .getValue(new ResourceLocation(json.get("enchantment").getAsString())), "Unknown enchantment"),
                    json.get("minimum").getAsInt());
        }

        // The network form is the JSON form sent as a string
        @Override
        public EnchantedIngredient parse(FriendlyByteBuf buffer) {
            return this.parse(JsonParser.parseString(buffer.m_130277_()).getAsJsonObject());
        }

        @Override
        public void write(FriendlyByteBuf buffer, EnchantedIngredient ingredient) {
            // The write side must emit exactly the JSON that parse(FriendlyByteBuf) reads back, or
            // the two sides of the connection disagree.
            buffer.m_130070_(ingredient.m_43942_().toString());
        }
    }
}
