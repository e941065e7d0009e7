// Stand-in for Minecraft's LootPoolEntryContainer: kept as its JSON form.
package net.minecraft.world.level.storage.loot.entries;

import com.google.gson.JsonElement;

public class LootPoolEntryContainer {
    public final JsonElement json;

    public LootPoolEntryContainer(JsonElement json) { this.json = json; }

    public abstract static class Builder<T extends Builder<T>> {
        protected abstract T m_6897_(); // getThis
        public abstract LootPoolEntryContainer m_7512_(); // build
    }
}
