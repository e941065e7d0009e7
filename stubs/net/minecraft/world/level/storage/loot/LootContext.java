// Stand-in for Minecraft's LootContext: the level and the parameters of a loot roll.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params = new HashMap<>();

    public LootContext(ServerLevel level) { this.level = level; }

    public <T> LootContext with(LootContextParam<T> param, T value) { if (value != null) params.put(param, value); return this; }
    public ServerLevel m_78952_() { return level; } // getLevel
    @SuppressWarnings("unchecked")
    public <T> T m_78953_(LootContextParam<T> param) { return (T) params.get(param); } // getParamOrNull
}
