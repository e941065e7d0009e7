// Stand-in for Minecraft's Holder: a value with its registry key, the members velneno calls, no more.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();
    ResourceKey<T> key();

    default boolean m_203565_(ResourceKey<T> key) { return key() == key; } // is

    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {}
}
