// Stand-in for Minecraft's Ingredient (with Forge's additions): a test on stacks built from items and item tags.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.IIngredientSerializer;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(Stream.empty()); // EMPTY
    private final Value[] values;
    private ItemStack[] items;

    protected Ingredient(Stream<? extends Value> values) { this.values = values.toArray(Value[]::new); }

    public static Ingredient of(ItemStack... stacks) { return new Ingredient(Arrays.stream(stacks).filter(s -> !s.m_41619_()).map(ItemValue::new)); }

    public ItemStack[] m_43908_() { // getItems
        if (items == null) items = Arrays.stream(values).flatMap(v -> v.getItems().stream()).toArray(ItemStack[]::new);
        return items;
    }

    @Override public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (m_43947_()) return stack.m_41619_();
        for (ItemStack choice : m_43908_()) if (stack.m_150930_(choice.m_41720_())) return true;
        return false;
    }

    public boolean m_43947_() { return values.length == 0; } // isEmpty
    /**
     * Always true here; Forge marks an ingredient not simple when any of its items is damageable.
     */
    public boolean isSimple() { return true; }

    public IIngredientSerializer<? extends Ingredient> getSerializer() {
        // Forge returns its vanilla serializer for vanilla ingredients rather than throwing.
        throw new IllegalStateException("vanilla ingredients travel as their item lists");
    }

    public JsonElement m_43942_() { // toJson
        if (values.length == 1) return values[0].serialize();
        JsonArray array = new JsonArray();
        for (Value value : values) array.add(value.serialize());
        return array;
    }

    public void toNetwork(FriendlyByteBuf buffer) {
        buffer.m_130130_(m_43908_().length);
        for (ItemStack stack : m_43908_()) buffer.m_130055_(stack);
    }

    public static Ingredient fromNetwork(FriendlyByteBuf buffer) {
        // A size of -1, which Forge reads as a custom ingredient, is not handled here and fails.
        ItemStack[] stacks = new ItemStack[buffer.m_130242_()];
        for (int i = 0; i < stacks.length; i++) stacks[i] = buffer.m_130267_();
        return of(stacks);
    }

    public static Ingredient fromJson(JsonElement json) {
        if (json.isJsonObject() && json.getAsJsonObject().has("type")) return CraftingHelper.getIngredient(json, false);
        if (json.isJsonObject()) return new Ingredient(Stream.of(valueFromJson(json.getAsJsonObject())));
        List<Value> list = json.getAsJsonArray().asList().stream().map(e -> valueFromJson(e.getAsJsonObject())).toList();
        if (list.isEmpty()) throw new IllegalArgumentException("Item array cannot be empty, at least one item must be defined");
        return new Ingredient(list.stream());
    }

    public static Value valueFromJson(JsonObject json) {
        if (json.has("item") && json.has("tag")) throw new IllegalArgumentException("An ingredient entry is either a tag or an item, not both");
        if (json.has("tag")) return new TagValue(new ResourceLocation(json.get("tag").getAsString()));
        // An entry with neither key fails here on the missing item, and errors are
        // IllegalArgumentException, where Minecraft throws Gson's JsonParseException or a
        // subclass.
        ResourceLocation id = new ResourceLocation(json.get("item").getAsString());
        Item item = Item.byId(id);
        if (item == net.minecraft.world.item.Items.f_41852_) throw new IllegalArgumentException("Unknown item '" + id + "'");
        return new ItemValue(new ItemStack(item));
    }

    public interface Value {
        Collection<ItemStack> getItems();
        JsonObject serialize();
    }

    public static class ItemValue implements Value {
        private final ItemStack stack;

        public ItemValue(ItemStack stack) { this.stack = stack; }

        @Override public Collection<ItemStack> getItems() { return List.of(stack); }
        @Override public JsonObject serialize() {
            JsonObject json = new JsonObject();
            json.addProperty("item", String.valueOf(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_())));
            return json;
        }
    }

    public static class TagValue implements Value {
        private final ResourceLocation id;
        private final TagKey<Item> tag;

        public TagValue(ResourceLocation id) {
            this.id = id;
            tag = TagKey.m_203882_(Registries.ITEM, id);
        }

        @Override public Collection<ItemStack> getItems() {
            return BuiltInRegistries.f_257033_.stream().filter(item -> tag.contains(BuiltInRegistries.f_257033_.m_7981_(item)))
                .map(ItemStack::new).toList();
        }
        @Override public JsonObject serialize() {
            JsonObject json = new JsonObject();
            json.addProperty("tag", id.toString());
            return json;
        }
    }
}
