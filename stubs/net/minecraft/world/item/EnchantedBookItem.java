// Stand-in for Minecraft's EnchantedBookItem: books keep their enchantments under StoredEnchantments.
package net.minecraft.world.item;

import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Properties properties) { super(properties); }

    @Override public boolean m_5812_(ItemStack stack) { return true; }

    public static void m_41153_(ItemStack stack, EnchantmentInstance instance) { // addEnchantment
        ListTag list = stack.m_41784_().m_128437_("StoredEnchantments", 10);
        // Always appends; Minecraft instead raises the level of an enchantment already listed.
        list.add(EnchantmentHelper.entry(instance.enchantment, instance.level));
        stack.m_41784_().m_128365_("StoredEnchantments", list);
    }
}
