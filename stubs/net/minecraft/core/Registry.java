// Stand-in for Minecraft's Registry: id <-> object in registration order, the members velneno calls, no more.
package net.minecraft.core;

import java.util.*;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * There is no frozen check here, while the game's MappedRegistry throws on registering once it
     * is frozen.
     */
    public T register(ResourceLocation id, T value) {
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.m_135785_(key, id), value);
        Holder.Reference<T> old = byId.put(id, holder);
        if (old != null) byValue.remove(old.value());
        byValue.put(value, holder);
        return value;
    }

    /**
     * An unknown id gives null even for items and blocks, whose game registries return a default
     * entry instead.
     */
    public T get(ResourceLocation id) { Holder.Reference<T> h = byId.get(id); return h == null ? null : h.value(); }
    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
    public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byId.keySet()); }
    public Stream<T> stream() { return byId.values().stream().map(Holder.Reference::value); }
    @Override public Iterator<T> iterator() { return stream().iterator(); }

    public ResourceLocation m_7981_(T value) { // getKey
        Holder.Reference<T> h = byValue.get(value);
        return h == null ? null : h.key().m_135782_();
    }

    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key) { // getHolder
        return Optional.ofNullable(byId.get(key.m_135782_()));
    }

    public Holder.Reference<T> m_246971_(ResourceKey<T> key) { // getHolderOrThrow
        return m_203636_(key).orElseThrow(() -> new IllegalStateException("Missing key in " + this.key + ": " + key));
    }

    public Registry<T> m_255303_() { return this; } // asLookup
}
