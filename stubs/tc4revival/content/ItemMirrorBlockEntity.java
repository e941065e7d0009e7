// Stand-in for tc4revival's magic mirror: items put into a linked mirror come out of its partner.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;

public class ItemMirrorBlockEntity extends ItemMirrorItem.Mirror {
    private final IItemHandler input = new IItemHandler() {
        public int getSlots() { return 1; }
        public ItemStack getStackInSlot(int slot) { return ItemStack.f_41583_; }
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) { return insertOutput(stack, simulate); }
        public ItemStack extractItem(int slot, int amount, boolean simulate) { return ItemStack.f_41583_; }
        public int getSlotLimit(int slot) { return 64; }
        public boolean isItemValid(int slot, ItemStack stack) { return true; }
    };

    public ItemMirrorBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    public GlobalPos destination() { return destination; }

    // Sends the stack through the link; what could not be sent is returned.
    public ItemStack insertOutput(ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemMirrorBlockEntity target = partner();
        if (target == null) return stack.m_41777_();
        if (!simulate && target.spawnItem(stack.m_41777_())) transferEvent();
        return ItemStack.f_41583_;
    }

    // Drops the stack in front of this mirror.
    public boolean spawnItem(ItemStack stack) {
        if (f_58857_ == null || f_58857_.f_46443_ || stack.m_41619_()) return false;
        return f_58857_.m_7967_(new ItemEntity(f_58857_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5, stack));
    }

    public void transferEvent() {} // sound and particles only

    @Override public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        return capability == ForgeCapabilities.ITEM_HANDLER ? LazyOptional.of(() -> input).cast() : super.getCapability(capability, side);
    }
}
