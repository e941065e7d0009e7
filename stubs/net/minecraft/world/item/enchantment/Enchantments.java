// Stand-in for Minecraft's Enchantments: the vanilla enchantments velneno names.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    private Enchantments() {}

    public static final Enchantment f_44985_ = register("silk_touch"); // SILK_TOUCH

    private static Enchantment register(String name) {
        // Here a bare object; Minecraft builds a SilkTouchEnchantment.
        Enchantment enchantment = new Enchantment();
        BuiltInRegistries.ENCHANTMENT.register(new ResourceLocation("minecraft", name), enchantment);
        return enchantment;
    }
}
