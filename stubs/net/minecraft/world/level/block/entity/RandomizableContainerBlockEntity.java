// Stand-in for Minecraft's RandomizableContainerBlockEntity: a block entity holding a container of item slots, with its loot table id.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.wrapper.InvWrapper;

public abstract class RandomizableContainerBlockEntity extends BlockEntity implements Container {
    protected final NonNullList<ItemStack> items;
    protected ResourceLocation lootTable;
    protected long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state);
        items = NonNullList.m_122780_(size, ItemStack.f_41583_);
    }

    public void m_59626_(ResourceLocation table, long seed) { lootTable = table; lootTableSeed = seed; } // setLootTable
    public ResourceLocation lootTable() { return lootTable; }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        items.clear();
        if (tag.m_128425_("LootTable", 8)) { lootTable = new ResourceLocation(tag.m_128461_("LootTable")); lootTableSeed = tag.m_128454_("LootTableSeed"); }
        else ContainerHelper.m_18980_(tag, items);
    }

    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (lootTable != null) { tag.m_128359_("LootTable", lootTable.toString()); if (lootTableSeed != 0) tag.m_128356_("LootTableSeed", lootTableSeed); }
        else ContainerHelper.m_18973_(tag, items);
    }

    @Override public int m_6643_() { return items.size(); }
    @Override public boolean m_7983_() { return items.stream().allMatch(ItemStack::m_41619_); }
    /**
     * Slot access here never unpacks the loot table first; Minecraft's class rolls the table into
     * the slots on getItem, removeItem, setItem and isEmpty.
     */
    @Override public ItemStack m_8020_(int slot) { return items.get(slot); }
    @Override public ItemStack m_7407_(int slot, int count) {
        ItemStack stack = items.get(slot);
        if (stack.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.m_255036_(Math.min(count, stack.m_41613_()));
        stack.m_41774_(taken.m_41613_());
        if (stack.m_41619_()) items.set(slot, ItemStack.f_41583_);
        m_6596_();
        return taken;
    }
    @Override public ItemStack m_8016_(int slot) { ItemStack stack = items.get(slot); items.set(slot, ItemStack.f_41583_); return stack; }
    /**
     * The stack is stored as given; Minecraft's setItem first cuts its count down to the
     * container's maximum stack size.
     */
    @Override public void m_6836_(int slot, ItemStack stack) { items.set(slot, stack); m_6596_(); }
    @Override public void m_6211_() { items.clear(); }
    @Override public boolean m_6542_(Player player) {
        return f_58857_ != null && f_58857_.m_7702_(f_58858_) == this
                && player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5) <= 64;
    }

    @Override public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        return capability == ForgeCapabilities.ITEM_HANDLER ? LazyOptional.of(() -> new InvWrapper(this)).cast() : super.getCapability(capability, side);
    }
}
