// Stand-in for Minecraft's LootTable (with Forge's pool editing): its pools as data.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

public class LootTable {
    final List<LootPool> pools = new ArrayList<>();

    public List<LootPool> pools() { return pools; }
    public void addPool(LootPool pool) { pools.add(pool); }
    public void removePool(String name) { pools.removeIf(pool -> name.equals(pool.name)); }
}
