// Stand-in for Minecraft's NumberProvider: kept as its JSON form.
package net.minecraft.world.level.storage.loot.providers.number;

import com.google.gson.JsonElement;

import net.minecraft.world.level.storage.loot.LootContext;

public record NumberProvider(JsonElement json) {
    public int m_142683_(LootContext context) { return Math.round(json.getAsFloat()); } // getInt: the stand-in rolls constant numbers only
}
