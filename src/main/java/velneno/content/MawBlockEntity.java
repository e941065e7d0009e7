/*
 * Gives each maw a one-slot inventory for a filter item and moves item entities into the inventory
 * behind the maw. swallow finds that inventory the same way the block's survival check does. It
 * caps the amount by the stored filter and by the matching count already present, and inserts a
 * copy. It then shrinks or discards the item entity by what was taken.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;

public final class MawBlockEntity extends InventoryBlockEntity {
    public MawBlockEntity(BlockPos pos, BlockState state) {
        super(Content.MAW_TILE.get(), pos, state, 1);
    }

    @Override
    protected int slotLimit(int slot) {
        return 1;
    }

    @Override
    protected boolean accepts(int slot, ItemStack stack) {
        // Only finical maws accept anything, and only a filter item whose loaded filter is
        // populated, the same check used before the menu opens.
        return ((MawBlock) this.m_58900_().m_60734_()).finical
                && stack.m_41720_() instanceof FilterItem && ItemFilter.load(stack).populated();
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // The stored filter is not exposed to item pipes
        return cap == ForgeCapabilities.ITEM_HANDLER ? LazyOptional.empty()
                : super.getCapability(cap, side);
    }

    public ItemStack insertFilter(ItemStack filter) {
        // Returns the part of the stack that did not fit into slot 0.
        return this.inventory.insertItem(0, filter, false);
    }

    public ItemStack removeFilter() {
        // Takes at most one item from slot 0, giving an empty stack when no filter is stored.
        return this.inventory.extractItem(0, 1, false);
    }

    public void swallow(ItemEntity item) {
        // Runs only on the server and only for a live item entity.
        if (this.f_58857_ == null || this.f_58857_.f_46443_ || !item.m_6084_()) return;
        var facing = this.m_58900_().m_61143_(MawBlock.FACING);
        var target = InventoryTransfer.at(this.f_58857_, this.f_58858_.m_121945_(facing.m_122424_()),
                facing);
        if (target.isEmpty()) return;

        var stack = item.m_32055_();
        // allowed starts as the whole stack count, as a long. The filter can only lower it, so the
        // int casts below keep the value.
        var allowed = (long) stack.m_41613_();
        if (this.stored(0).m_41720_() instanceof FilterItem filter) {
            var itemFilter = ItemFilter.load(this.stored(0));
            // present counts matching items already in the target through a snapshot, so
            // transferLimit can cap the total. For example, a maximum of 4 on a 10-stack leaves
            // allowed at 4.
            var present = InventoryTransfer.count(
                    InventoryTransfer.snapshot(target.get(), false), stack, itemFilter::matches);
            allowed = Math.min(allowed, itemFilter
                    .transferLimit(stack, filter.blacklist, stack.m_41613_(), present).maximum());
        }
        if (allowed <= 0) return;

        var result = InventoryTransfer.insert(target.get(),
                stack.m_255036_((int) allowed), false);
        // The insert's leftover is subtracted. With allowed 4 and 1 returned, 3 are inserted and
        // the entity keeps 10 − 3 = 7.
        var inserted = (int) allowed - result.m_41613_();
        if (inserted <= 0) return;

        // If everything was taken the entity is discarded; otherwise it gets a copy with the
        // remaining count.
        if (inserted >= stack.m_41613_()) item.m_146870_();
        else item.m_32045_(stack.m_255036_(stack.m_41613_() - inserted));
        // Throttle the swallow sound
        if (this.f_58857_.m_46467_() >= this.nextSound) {
            // The sound plays at most once per 5 game ticks. nextSound starts at 0, so the first
            // swallow always plays it.
            this.nextSound = this.f_58857_.m_46467_() + 5;
            this.f_58857_.m_5594_(null, this.f_58858_, SoundEvents.f_11912_, SoundSource.BLOCKS, 0.3f, 1.5f);
        }
    }

    private long nextSound;
}
