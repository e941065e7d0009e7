// Stand-in for Minecraft's DimensionDataStorage: saved data by name, written as NBT on save and read back after a reload.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) { // computeIfAbsent
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag tag = saved.get(name);
            cache.put(name, data = tag != null ? load.apply(tag.m_6426_()) : create.get());
        }
        return (T) data;
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) { saved.put(name, data.m_7176_(new CompoundTag())); data.setDirty(false); }
        });
    }

    // Saves, then forgets the loaded data, as a restart would: the next get reads it back from its NBT.
    public void reload() { save(); cache.clear(); }
}
