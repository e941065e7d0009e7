/*
 * Injects mod items into vanilla chest loot as each table loads. The table is turned into JSON
 * with the game's loot serializers, and new item entries are appended to the first pool that
 * already holds an item entry. That pool is then rebuilt from the JSON and swapped in by name.
 * Tables in NORMAL get the ring and experience phials, the village weaponsmith gets phials only,
 * and weights come from LootConfig.
 */
package velneno.content;

import velneno.LootConfig;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Set;

import net.minecraft.world.level.storage.loot.Deserializers;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Adds the lesser ender disjunction ring and experience phials to the first item pool of some vanilla
 * chest loot tables. The pool is rebuilt from its JSON form with the extra entries and replaces the old one.
 */
@Mod.EventBusSubscriber(modid = "velneno")
public final class ChestLootEvents {
    /**
     * Chest names without the chests/ prefix: chests/simple_dungeon matches once the prefix is
     * stripped.
     */
    private static final Set<String> NORMAL = Set.of(
            "abandoned_mineshaft", "desert_pyramid", "jungle_temple",
            "stronghold_corridor", "stronghold_library", "stronghold_crossing", "simple_dungeon");

    private ChestLootEvents() {}

    @SubscribeEvent
    public static void loaded(LootTableLoadEvent event) {
        // Tables from other namespaces are left untouched.
        if (!event.getName().m_135827_().equals("minecraft")) return;
        String path = event.getName().m_135815_();
        // The weaponsmith path keeps its village/ folder after stripping, so it never matches
        // NORMAL and is handled by smith alone.
        boolean normal = NORMAL.contains(path.replace("chests/", ""));
        boolean smith = path.equals("chests/village/village_weaponsmith");
        if (!normal && !smith) return;
        // The game's own loot serializers let pools, entries, conditions and functions be written
        // to JSON and parsed back.
        Gson gson = Deserializers.m_78800_().create();
        JsonObject table = gson.toJsonTree(event.getTable()).getAsJsonObject();
        if (!table.has("pools")) return;
        for (JsonElement poolElement : table.getAsJsonArray("pools")) {
            JsonObject pool = poolElement.getAsJsonObject();
            if (!pool.has("entries")) continue;
            JsonArray entries = pool.getAsJsonArray("entries");
            boolean itemPool = false;
            // A pool qualifies only if some entry has the type minecraft:item; pools without one
            // are skipped.
            for (JsonElement entry : entries)
                if (entry.getAsJsonObject().has("type") && entry.getAsJsonObject().get("type").getAsString()
                        .equals("minecraft:item")) { itemPool = true; break; }
            if (!itemPool) continue;
            if (normal) add(entries, "lesser_ender_disjunction_ring", LootConfig.RING.get(), 1, 1);
            // Phials come 1 to 3 per entry in NORMAL chests and 1 to 2 in the weaponsmith chest.
            add(entries, "experience_phial", normal ? LootConfig.PHIAL.get() : LootConfig.SMITH_PHIAL.get(),
                    1, normal ? 3 : 2);
            String name = pool.get("name").getAsString();
            LootPool.Builder builder = LootPool.m_79043_().name(name)
                    .m_165133_(gson.fromJson(pool.get("rolls"), NumberProvider.class));
            // Bonus rolls are read under both key spellings.
            if (pool.has("bonusRolls"))
                builder.m_165135_(gson.fromJson(pool.get("bonusRolls"), NumberProvider.class));
            if (pool.has("bonus_rolls"))
                builder.m_165135_(gson.fromJson(pool.get("bonus_rolls"), NumberProvider.class));
            // The appended entries are parsed together with the originals, so new and old entries
            // go through the same path.
            for (JsonElement entry : entries)
                builder.m_79076_(new ExistingEntry(gson.fromJson(entry, LootPoolEntryContainer.class)));
            // Conditions and functions are passed as builders that parse their JSON when the pool
            // is built.
            if (pool.has("conditions"))
                for (JsonElement condition : pool.getAsJsonArray("conditions"))
                    builder.m_79080_(() -> gson.fromJson(condition, LootItemCondition.class));
            if (pool.has("functions"))
                for (JsonElement function : pool.getAsJsonArray("functions"))
                    builder.m_79078_(() -> gson.fromJson(function, LootItemFunction.class));
            LootPool replacement = builder.m_79082_();
            // The old pool is removed first, so the rebuilt pool with the same name does not sit
            // beside it.
            event.getTable().removePool(name);
            event.getTable().addPool(replacement);
            // Only the first qualifying pool gets the new entries.
            return;
        }
    }

    /** Wraps an already built entry so it can be added to a pool builder. */
    private static class ExistingEntry extends LootPoolEntryContainer.Builder<ExistingEntry> {
        /**
         * Already parsed with its own conditions and functions and returned unchanged by build, so
         * nothing set on this builder is applied.
         */
        private final LootPoolEntryContainer entry;

        ExistingEntry(LootPoolEntryContainer entry) { this.entry = entry; }

        @Override protected ExistingEntry m_6897_() { return this; }
        @Override public LootPoolEntryContainer m_7512_() { return entry; }
    }

    /** Adds an item entry with a uniform count range, or nothing when the weight is not positive. */
    private static void add(JsonArray entries, String item, int weight, int min, int max) {
        // A weight of zero or less in the config leaves the item out.
        if (weight <= 0) return;
        JsonObject entry = new JsonObject();
        entry.addProperty("type", "minecraft:item");
        entry.addProperty("name", "velneno:" + item);
        entry.addProperty("weight", weight);
        // A fixed count of one needs no set_count function, which is why the ring (min 1, max 1)
        // gets none.
        if (max > 1) {
            JsonArray functions = new JsonArray();
            JsonObject count = new JsonObject();
            count.addProperty("function", "minecraft:set_count");
            JsonObject range = new JsonObject();
            range.addProperty("type", "minecraft:uniform");
            range.addProperty("min", min);
            range.addProperty("max", max);
            count.add("count", range);
            functions.add(count);
            entry.add("functions", functions);
        }
        entries.add(entry);
    }
}
