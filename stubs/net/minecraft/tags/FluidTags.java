// Stand-in for Minecraft's FluidTags: the tags velneno names, with their vanilla members.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> f_13132_ = TagKey.declare(Registries.FLUID, "minecraft:lava", "minecraft:lava", "minecraft:flowing_lava"); // LAVA

    private FluidTags() {}
}
