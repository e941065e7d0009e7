// Stand-in for Minecraft's LootItemFunction: kept as its JSON form (loot is not rolled by the stand-in).
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonElement;

public interface LootItemFunction {
    JsonElement json();

    @FunctionalInterface
    interface Builder {
        LootItemFunction m_7453_(); // build
    }
}
