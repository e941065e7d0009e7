// Stand-in for tc4revival's wand pedestal: holds one wand or amulet.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class WandPedestalBlockEntity extends BlockEntity {
    private ItemStack item = ItemStack.f_41583_;

    public WandPedestalBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.type(state), pos, state); }

    public ItemStack m_8020_(int slot) { return item; } // getItem
    public void m_6836_(int slot, ItemStack stack) { item = stack; m_6596_(); } // setItem

    @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); tag.m_128365_("Item", item.m_41739_(new CompoundTag())); }
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); item = ItemStack.m_41712_(tag.m_128469_("Item")); }
}
