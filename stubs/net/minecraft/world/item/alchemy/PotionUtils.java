// Stand-in for Minecraft's PotionUtils: the potion of a stack, kept in its "Potion" tag.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class PotionUtils {
    private PotionUtils() {}

    public static ItemStack m_43549_(ItemStack stack, Potion potion) { // setPotion
        // Writes the id even for Potions.EMPTY, where Minecraft removes the Potion key instead.
        stack.m_41784_().m_128359_("Potion", String.valueOf(BuiltInRegistries.POTION.m_7981_(potion)));
        return stack;
    }

    public static Potion m_43579_(ItemStack stack) { // getPotion
        ResourceLocation id = stack.m_41783_() == null ? null : ResourceLocation.m_135820_(stack.m_41783_().m_128461_("Potion"));
        Potion potion = id == null ? null : BuiltInRegistries.POTION.get(id);
        return potion == null ? Potions.EMPTY : potion;
    }
}
