// Stand-in for Minecraft's LootItemCondition: kept as its JSON form; evaluating one is not modelled.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.function.Predicate;

import com.google.gson.JsonElement;

import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemCondition extends Predicate<LootContext> {
    JsonElement json();

    @Override default boolean test(LootContext context) { throw new UnsupportedOperationException("loot condition " + json() + " is not evaluated by the stand-in"); }

    @FunctionalInterface
    interface Builder {
        LootItemCondition m_6409_(); // build
    }
}
