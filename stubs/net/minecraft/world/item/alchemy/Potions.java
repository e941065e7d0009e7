// Stand-in for Minecraft's Potions: the vanilla potions velneno names.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Potions {
    private Potions() {}

    public static final Potion EMPTY = register("empty");
    public static final Potion f_43599_ = register("water"); // WATER

    private static Potion register(String name) {
        Potion potion = new Potion();
        BuiltInRegistries.POTION.register(new ResourceLocation("minecraft", name), potion);
        return potion;
    }
}
