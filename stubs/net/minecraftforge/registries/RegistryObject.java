// Stand-in for Forge's RegistryObject: a registry entry by id, present once the registry event has run.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final ResourceKey<? extends Registry<?>> registry;
    private T value;

    RegistryObject(ResourceLocation id, ResourceKey<? extends Registry<?>> registry) { this.id = id; this.registry = registry; }

    @Override
    public T get() {
        if (!isPresent()) throw new NullPointerException("Registry Object not present: " + id);
        return value;
    }

    @SuppressWarnings("unchecked")
    public boolean isPresent() {
        // The value is looked up lazily and kept once found; Forge fills it in when the registry
        // event fires.
        if (value == null) value = (T) BuiltInRegistries.byKey(registry).get(id);
        return value != null;
    }

    public ResourceLocation getId() { return id; } // host
}
