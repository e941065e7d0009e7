// Stand-in for Minecraft's LootTable (with Forge's pool editing): its pools as data, and the host's loading and rolling of a table.
package net.minecraft.world.level.storage.loot;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;

public class LootTable {
    private static final Gson GSON = Deserializers.m_78800_().create();
    private static final Map<ResourceLocation, Optional<LootTable>> LOADED = new HashMap<>();
    final List<LootPool> pools = new ArrayList<>();

    public List<LootPool> pools() { return pools; }
    /**
     * Duplicates are accepted; Forge's addPool throws when the same pool, or a pool of the same
     * name, is already present.
     */
    public void addPool(LootPool pool) { pools.add(pool); }
    public void removePool(String name) { pools.removeIf(pool -> name.equals(pool.name)); }

    // host: data/<ns>/loot_tables/<path>.json, read once and handed to Forge's load event; empty when the data files have none.
    public static synchronized Optional<LootTable> load(ResourceLocation id) {
        return LOADED.computeIfAbsent(id, key -> ResourceManager.CLASSPATH.m_213713_(
                new ResourceLocation(key.m_135827_(), "loot_tables/" + key.m_135815_() + ".json")).map(resource -> {
            LootTable table = GSON.fromJson(resource.json(), LootTable.class);
            MinecraftForge.EVENT_BUS.post(new LootTableLoadEvent(key, table));
            return table;
        }));
    }

    // host: each pool whose conditions hold rolls its one item entry (when the entry's conditions hold), through the entry's
    // functions, then the pool's.
    public ObjectArrayList<ItemStack> roll(LootContext context) {
        ObjectArrayList<ItemStack> drops = new ObjectArrayList<>();
        for (LootPool pool : pools) {
            if (!pool.conditions.stream().allMatch(condition -> condition.test(context))) continue;
            if (pool.entries.size() != 1) throw new UnsupportedOperationException("loot pools of " + pool.entries.size() + " entries are not rolled by the stand-in");
            JsonObject entry = pool.entries.get(0).json.getAsJsonObject();
            if (!entry.get("type").getAsString().equals("minecraft:item")) throw new UnsupportedOperationException("loot entry " + entry + " is not rolled by the stand-in");
            // Only the rolls count is used; Minecraft also adds the bonus rolls times the
            // context's luck, rounded down.
            for (int i = pool.rolls.m_142683_(context); i > 0; i--) {
                if (entry.has("conditions") && !Arrays.stream(GSON.fromJson(entry.get("conditions"), LootItemCondition[].class)).allMatch(condition -> condition.test(context))) continue;
                ItemStack stack = new ItemStack(BuiltInRegistries.f_257033_.get(new ResourceLocation(entry.get("name").getAsString())));
                if (entry.has("functions")) for (LootItemFunction function : GSON.fromJson(entry.get("functions"), LootItemFunction[].class)) stack = function.apply(stack, context);
                for (LootItemFunction function : pool.functions) stack = function.apply(stack, context);
                drops.add(stack);
            }
        }
        return drops;
    }
}
