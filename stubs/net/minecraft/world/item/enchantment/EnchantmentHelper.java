// Stand-in for Minecraft's EnchantmentHelper: enchantments read from a stack's tag ({id, lvl} entries).
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    public static CompoundTag entry(Enchantment enchantment, int level) {
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", String.valueOf(BuiltInRegistries.ENCHANTMENT.m_7981_(enchantment)));
        entry.m_128376_("lvl", (short) level);
        return entry;
    }

    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) { // getEnchantments
        Map<Enchantment, Integer> found = new LinkedHashMap<>();
        if (stack.m_41783_() == null) return found;
        ListTag list = stack.m_41783_().m_128437_(stack.m_150930_(Items.f_42690_) ? "StoredEnchantments" : "Enchantments", 10);
        for (int i = 0; i < list.size(); i++) {
            ResourceLocation id = ResourceLocation.m_135820_(list.m_128728_(i).m_128461_("id"));
            Enchantment enchantment = id == null ? null : BuiltInRegistries.ENCHANTMENT.get(id);
            // Levels go into the map just as they are read, while Minecraft clamps each level to
            // 0..255.
            if (enchantment != null) found.put(enchantment, list.m_128728_(i).m_128451_("lvl"));
        }
        return found;
    }

    public static int m_44843_(Enchantment enchantment, ItemStack stack) { // getItemEnchantmentLevel
        if (stack.m_150930_(Items.f_42690_)) return 0;
        return m_44831_(stack).getOrDefault(enchantment, 0);
    }
}
