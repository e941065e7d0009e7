// Stand-in for Minecraft's NumberProvider: kept as its JSON form.
package net.minecraft.world.level.storage.loot.providers.number;

import com.google.gson.JsonElement;

public record NumberProvider(JsonElement json) {
}
