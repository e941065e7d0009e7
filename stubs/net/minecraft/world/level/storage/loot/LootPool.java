// Stand-in for Minecraft's LootPool (with Forge's name): rolls, entries, conditions and functions as data.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

public class LootPool {
    final String name;
    final NumberProvider rolls, bonusRolls;
    final List<LootPoolEntryContainer> entries;
    final List<LootItemCondition> conditions;
    final List<LootItemFunction> functions;

    LootPool(String name, NumberProvider rolls, NumberProvider bonusRolls, List<LootPoolEntryContainer> entries, List<LootItemCondition> conditions, List<LootItemFunction> functions) {
        this.name = name; this.rolls = rolls; this.bonusRolls = bonusRolls; this.entries = entries; this.conditions = conditions; this.functions = functions;
    }

    public String getName() { return name; }
    public static Builder m_79043_() { return new Builder(); } // lootPool

    public static class Builder {
        private String name;
        private NumberProvider rolls, bonusRolls;
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private final List<LootItemFunction> functions = new ArrayList<>();

        public Builder name(String name) { this.name = name; return this; }
        public Builder m_165133_(NumberProvider rolls) { this.rolls = rolls; return this; } // setRolls
        public Builder m_165135_(NumberProvider bonusRolls) { this.bonusRolls = bonusRolls; return this; } // setBonusRolls
        public Builder m_79076_(LootPoolEntryContainer.Builder<?> entry) { entries.add(entry.m_7512_()); return this; } // add
        public Builder m_79080_(LootItemCondition.Builder condition) { conditions.add(condition.m_6409_()); return this; } // when
        public Builder m_79078_(LootItemFunction.Builder function) { functions.add(function.m_7453_()); return this; } // apply
        /**
         * Rolls may stay null and bonus rolls start null; Minecraft's build throws when rolls is
         * unset and starts bonus rolls at zero. The builder's lists are handed over as they are,
         * so later adds also reach the built pool.
         */
        public LootPool m_79082_() { return new LootPool(name, rolls, bonusRolls, entries, conditions, functions); } // build
    }
}
