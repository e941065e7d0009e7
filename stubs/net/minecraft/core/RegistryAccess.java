// Stand-in for Minecraft's RegistryAccess: looks registries up by key, the members velneno calls, no more.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    public static final RegistryAccess BUILTIN = new RegistryAccess();

    @SuppressWarnings("unchecked")
    public <T> Registry<T> m_175515_(ResourceKey<? extends Registry<? extends T>> key) { // registryOrThrow
        return (Registry<T>) BuiltInRegistries.byKey(key);
    }
}
