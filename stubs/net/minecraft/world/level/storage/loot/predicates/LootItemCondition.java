// Stand-in for Minecraft's LootItemCondition: kept as its JSON form; survives_explosion is the one condition evaluated.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.function.Predicate;

import com.google.gson.JsonElement;

import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemCondition extends Predicate<LootContext> {
    JsonElement json();

    // survives_explosion fails only by chance when an explosion broke the block, and the stand-in's explosions break no blocks.
    @Override default boolean test(LootContext context) {
        if (json().getAsJsonObject().get("condition").getAsString().equals("minecraft:survives_explosion")) return true;
        throw new UnsupportedOperationException("loot condition " + json() + " is not evaluated by the stand-in");
    }

    @FunctionalInterface
    interface Builder {
        LootItemCondition m_6409_(); // build
    }
}
