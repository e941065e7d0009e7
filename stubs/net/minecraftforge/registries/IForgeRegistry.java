// Stand-in for Forge's IForgeRegistry: a view of one of the game's registries, the members velneno calls, no more.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<T> {
    Registry<T> vanilla(); // host: the registry behind this view

    default ResourceLocation getKey(T value) { return vanilla().m_7981_(value); }

    default T getValue(ResourceLocation id) { return vanilla().get(id); }

    default boolean containsKey(ResourceLocation id) { return vanilla().containsKey(id); }
}
