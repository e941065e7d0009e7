// Stand-in for Minecraft's loot Deserializers: a Gson that reads and writes loot tables, pools and their JSON-kept parts.
package net.minecraft.world.level.storage.loot;

import java.lang.reflect.Type;
import java.util.List;
import java.util.function.Function;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public final class Deserializers {
    private record Adapter<T>(Function<JsonElement, T> read, Function<T, JsonElement> write) implements JsonSerializer<T>, JsonDeserializer<T> {
        @Override public JsonElement serialize(T value, Type type, JsonSerializationContext context) { return write.apply(value); }
        @Override public T deserialize(JsonElement json, Type type, JsonDeserializationContext context) { return read.apply(json); }
    }

    public static GsonBuilder m_78800_() { // createLootTableSerializer
        return new GsonBuilder()
                .registerTypeHierarchyAdapter(NumberProvider.class, new Adapter<>(NumberProvider::new, NumberProvider::json))
                .registerTypeHierarchyAdapter(LootPoolEntryContainer.class, new Adapter<>(LootPoolEntryContainer::new, entry -> entry.json))
                .registerTypeHierarchyAdapter(LootItemCondition.class, new Adapter<LootItemCondition>(json -> () -> json, LootItemCondition::json))
                .registerTypeHierarchyAdapter(LootItemFunction.class, new Adapter<LootItemFunction>(json -> () -> json, LootItemFunction::json))
                .registerTypeHierarchyAdapter(LootPool.class, new Adapter<>(Deserializers::readPool, Deserializers::writePool))
                .registerTypeHierarchyAdapter(LootTable.class, new Adapter<>(Deserializers::readTable, Deserializers::writeTable));
    }

    private static JsonArray array(List<JsonElement> elements) { JsonArray array = new JsonArray(); elements.forEach(array::add); return array; }

    private static JsonElement writePool(LootPool pool) {
        JsonObject json = new JsonObject();
        if (pool.name != null) json.addProperty("name", pool.name);
        if (pool.rolls != null) json.add("rolls", pool.rolls.json());
        if (pool.bonusRolls != null) json.add("bonus_rolls", pool.bonusRolls.json());
        json.add("entries", array(pool.entries.stream().map(entry -> entry.json).toList()));
        if (!pool.conditions.isEmpty()) json.add("conditions", array(pool.conditions.stream().map(LootItemCondition::json).toList()));
        if (!pool.functions.isEmpty()) json.add("functions", array(pool.functions.stream().map(LootItemFunction::json).toList()));
        return json;
    }

    private static LootPool readPool(JsonElement element) {
        JsonObject json = element.getAsJsonObject();
        LootPool.Builder builder = LootPool.m_79043_().name(json.has("name") ? json.get("name").getAsString() : null);
        // A missing rolls or bonus_rolls field leaves null and missing entries give an empty pool;
        // Minecraft's reader throws for missing rolls or entries and defaults bonus rolls to zero.
        if (json.has("rolls")) builder.m_165133_(new NumberProvider(json.get("rolls")));
        if (json.has("bonus_rolls")) builder.m_165135_(new NumberProvider(json.get("bonus_rolls")));
        if (json.has("entries")) for (JsonElement entry : json.getAsJsonArray("entries")) builder.m_79076_(new Entry(new LootPoolEntryContainer(entry)));
        if (json.has("conditions")) for (JsonElement condition : json.getAsJsonArray("conditions")) builder.m_79080_(() -> () -> condition);
        if (json.has("functions")) for (JsonElement function : json.getAsJsonArray("functions")) builder.m_79078_(() -> () -> function);
        return builder.m_79082_();
    }

    private static JsonElement writeTable(LootTable table) {
        JsonObject json = new JsonObject();
        json.add("pools", array(table.pools.stream().map(Deserializers::writePool).toList()));
        return json;
    }

    private static LootTable readTable(JsonElement element) {
        LootTable table = new LootTable();
        JsonObject json = element.getAsJsonObject();
        // Only pools are read, and writeTable writes only pools, so a table's type and functions
        // are dropped; Minecraft reads and writes both.
        if (json.has("pools")) for (JsonElement pool : json.getAsJsonArray("pools")) table.addPool(readPool(pool));
        return table;
    }

    private static final class Entry extends LootPoolEntryContainer.Builder<Entry> {
        private final LootPoolEntryContainer entry;
        Entry(LootPoolEntryContainer entry) { this.entry = entry; }
        @Override protected Entry m_6897_() { return this; }
        @Override public LootPoolEntryContainer m_7512_() { return entry; }
    }

    private Deserializers() {}
}
