// Stand-in for Minecraft's ItemStack (with Forge's additions): item, count, tag, damage and enchantments.
package net.minecraft.world.item;

import java.util.Objects;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0); // EMPTY
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        // Damageable items get no Damage tag here, unlike Minecraft, whose constructor writes one
        // of zero.
        this.count = count;
    }

    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0; } // isEmpty
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; } // getItem
    public boolean m_150930_(Item other) { return m_41720_() == other; } // is
    public int m_41613_() { return m_41619_() ? 0 : count; } // getCount
    public void m_41764_(int value) { count = value; } // setCount
    public void grow(int amount) { count += amount; }
    public void m_41774_(int amount) { grow(-amount); } // shrink

    public ItemStack split(int amount) {
        int taken = Math.min(amount, count);
        ItemStack part = m_255036_(taken);
        m_41774_(taken);
        return part;
    }

    public ItemStack m_41777_() { // copy
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    public ItemStack m_255036_(int amount) { // copyWithCount
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        copy.m_41764_(amount);
        return copy;
    }

    public int m_41741_() { return m_41720_().getMaxStackSize(); } // getMaxStackSize
    public boolean isStackable() { return m_41741_() > 1 && (!m_41763_() || m_41773_() == 0); }
    /**
     * Ignores the Unbreakable tag, which in Minecraft makes a stack with a max damage not
     * damageable.
     */
    public boolean m_41763_() { return !m_41619_() && item.getMaxDamage() > 0; } // isDamageableItem
    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); } // getDamageValue
    public int m_41776_() { return m_41720_().getMaxDamage(); } // getMaxDamage

    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128456_(); } // hasTag
    public CompoundTag m_41783_() { return tag; } // getTag
    public void m_41751_(CompoundTag value) { tag = value; } // setTag

    public CompoundTag m_41784_() { // getOrCreateTag
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public CompoundTag m_41737_(String key) { // getTagElement
        return tag != null && tag.m_128425_(key, 10) ? tag.m_128469_(key) : null;
    }

    public CompoundTag m_41698_(String key) { // getOrCreateTagElement
        CompoundTag found = m_41737_(key);
        if (found != null) return found;
        CompoundTag created = new CompoundTag();
        m_41784_().m_128365_(key, created);
        return created;
    }

    public CompoundTag m_41739_(CompoundTag out) { // save
        out.m_128359_("id", String.valueOf(BuiltInRegistries.f_257033_.m_7981_(m_41720_())));
        out.m_128344_("Count", (byte) count);
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    public static ItemStack m_41712_(CompoundTag saved) { // of
        ResourceLocation id = ResourceLocation.m_135820_(saved.m_128461_("id"));
        Item item = id == null ? Items.f_41852_ : Item.byId(id);
        if (item == Items.f_41852_) return f_41583_;
        ItemStack stack = new ItemStack(item, saved.m_128451_("Count"));
        if (saved.m_128425_("tag", 10)) stack.tag = saved.m_128469_("tag").m_6426_();
        return stack;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.m_150930_(b.m_41720_()); }

    public static boolean m_150942_(ItemStack a, ItemStack b) { // isSameItemSameTags
        return a.m_150930_(b.m_41720_()) && (a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag));
    }

    public static boolean m_41728_(ItemStack a, ItemStack b) { // matches
        return a == b || a.m_41619_() && b.m_41619_() || a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    public Component m_41786_() { // getHoverName
        CompoundTag display = m_41737_("display");
        // This stub returns whatever the parse gives, where Minecraft falls back to the item's
        // name when the custom name is unreadable.
        if (display != null && display.m_128425_("Name", 8)) return Component.Serializer.m_130701_(display.m_128461_("Name"));
        return m_41720_().getName(this);
    }

    public void m_41663_(Enchantment enchantment, int level) { // enchant
        ListTag list = m_41784_().m_128437_("Enchantments", 10);
        list.add(EnchantmentHelper.entry(enchantment, level));
        tag.m_128365_("Enchantments", list);
    }

    public boolean isEnchanted() { return tag != null && !tag.m_128437_("Enchantments", 10).isEmpty(); }

    public void m_41678_(Level level, Player player, int amount) {} // onCraftedBy: no statistics are kept

    public boolean hasCraftingRemainingItem() { return m_41720_().hasCraftingRemainingItem(this); }
    public ItemStack getCraftingRemainingItem() { return m_41720_().getCraftingRemainingItem(this); }
    /**
     * Always empty in this stub, while Forge's ItemStack answers with the capabilities attached to
     * it.
     */
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) { return LazyOptional.empty(); }
    public <T> LazyOptional<T> getCapability(Capability<T> capability) { return getCapability(capability, null); }

    @Override public String toString() { return m_41613_() + " " + BuiltInRegistries.f_257033_.m_7981_(m_41720_()); }
}
