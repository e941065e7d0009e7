/*
 * Tries to keep a 27-slot chest arranged so that, for each kind of item (same item and tags), the
 * highest slot holding it has a single item, and automation cannot pull from that slot. Inventory
 * changes and a closing viewer schedule an immediate sort, while reads of a slot schedule one 200
 * ticks out. The server tick then runs sortOne, which makes at most one move per call and
 * reschedules itself until nothing moves. The Forge item capability and the WorldlyContainer side
 * rules both refuse extraction from reserved slots. Viewer UUIDs drive a synced open flag, the
 * client lid animation and open/close sounds.
 */
package velneno.content;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;

/// Chest that keeps re-sorting itself so that the highest slot holding each kind of item
/// keeps a single reserved item which automation cannot extract.
public final class TenaciousChestBlockEntity extends InventoryBlockEntity implements WorldlyContainer, MenuProvider {

    /**
     * True only while sortOne runs, so that the setChanged override does not reschedule for the
     * chest's own moves.
     */
    private boolean sorting;
    /**
     * Starts true with countdown 0, so a new chest sorts on its first server tick.
     */
    private boolean needsSort = true;
    /**
     * Ticks left before the pending sort; only counted down while needsSort is set, so it can rest
     * at -1 after a sort.
     */
    private int countdown;
    /**
     * Server-side UUIDs of players with this chest's menu open; a non-empty set means the chest is
     * open.
     */
    private final Set<UUID> viewers = new HashSet<>();
    private boolean open;
    /**
     * Client lid openness in the range 0 to 1, moved 0.1 per tick; previousLid keeps the prior
     * tick's value.
     */
    public float lid;
    public float previousLid;

    /**
     * Recreated in reviveCaps, because the instance invalidated in invalidateCaps cannot be handed
     * out again.
     */
    private LazyOptional<IItemHandler> automation = LazyOptional.of(this::restrictedInventory);

    public TenaciousChestBlockEntity(BlockPos pos, BlockState state) {
        super(Content.TENACIOUS_TILE.get(), pos, state, 27);
    }

    private IItemHandler restrictedInventory() {
        return new IItemHandler() {

            @Override
            public int getSlots() {
                return 27;
            }

            @Override
            public ItemStack getStackInSlot(int slot) {
                // A read through automation delays the sort by 200 ticks, but never pushes back
                // one that is already due sooner.
                schedule(200);
                return inventory.getStackInSlot(slot);
            }

            @Override
            public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                return inventory.insertItem(slot, stack, simulate);
            }

            @Override
            public ItemStack extractItem(int slot, int amount, boolean simulate) {
                // Reserved slots yield an empty stack, so pipes and hoppers can take every item of
                // a kind except the last one in its highest slot.
                return reserved(slot) ? ItemStack.f_41583_ : inventory.extractItem(slot, amount, simulate);
            }

            @Override
            public int getSlotLimit(int slot) {
                return 64;
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                return true;
            }
        };
    }

    /// True when this slot holds the highest-placed stack of its kind.
    public boolean reserved(int slot) {
        // Only slots above this one are compared, so among several slots holding the same item and
        // tags just the highest is reserved; an empty slot never is.
        ItemStack stack = stored(slot);
        if (stack.m_41619_()) {
            return false;
        }
        for (int i = 26; i > slot; i--) {
            if (ItemStack.m_150942_(stack, stored(i))) {
                return false;
            }
        }
        return true;
    }

    private void schedule(int delay) {
        // With a sort pending at countdown 150, schedule(200) keeps 150 and schedule(0) drops it
        // to 0; with none pending the delay is taken as given.
        countdown = needsSort ? Math.min(countdown, delay) : delay;
        needsSort = true;
    }

    @Override
    public void m_6596_() {
        super.m_6596_();
        if (!sorting) { // no rescheduling while sortOne() moves items itself
            schedule(0);
        }
    }

    @Override
    protected void inventoryChanged() {
        super.inventoryChanged();
        // Server side only: notifies neighbouring blocks through the level, passing this chest's
        // block.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_46717_(f_58858_, m_58900_().m_60734_());
        }
    }

    public static void tick(Level level, BlockPos pos, BlockState state, TenaciousChestBlockEntity tile) {
        // The client only animates the lid, e.g. 0.95 + 0.1 clamps to 1; sorting and viewer
        // tracking run on the server.
        if (level.f_46443_) {
            tile.previousLid = tile.lid;
            tile.lid = Math.max(0, Math.min(1, tile.lid + (tile.open ? 0.1F : -0.1F)));
            return;
        }
        //Drop viewers that lost their menu without teardown. Only a ChestMenu backed by
        //this chest counts as viewing it.
        if (level.m_46467_() % 20 == 0) {
            tile.viewers.removeIf(id -> {
                Player player = level.m_46003_(id);
                return player == null || !(player.f_36096_ instanceof ChestMenu menu)
                        || menu.m_39261_() != tile;
            });
            // Run after pruning, so a chest whose last viewer vanished closes within 20 ticks.
            tile.updateOpen();
        }
        if (!tile.needsSort) {
            return;
        }
        // Post-decrement: a countdown of 200 skips 200 ticks and sorts on the next one; a
        // countdown of 0 sorts this tick.
        if (tile.countdown-- > 0) {
            return;
        }
        // Cleared before sortOne so that its own schedule(0) sets a fresh countdown and the sort
        // continues next tick; the finally clears sorting even if sortOne throws.
        tile.needsSort = false;
        tile.sorting = true;
        try {
            tile.sortOne();
        } finally {
            tile.sorting = false;
        }
    }

    /**
     * Makes at most one move per call, and phase two runs only when phase one finds nothing to
     * split.
     */
    private void sortOne() {
        //Split a lone stack of two or more so that its higher part holds a single item.
        int first = -1;
        int last = -1;
        // Finds the lowest and highest empty slots; phase one is skipped when the chest is full.
        for (int i = 0; i < 27; i++) {
            if (stored(i).m_41619_()) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }
        if (first >= 0) {
            for (int i = 26; i >= 0; i--) {
                ItemStack stack = stored(i);
                if (stack.m_41613_() < 2) {
                    continue;
                }
                // Counts matching slots including slot i itself, so copies of 1 means this kind
                // sits only in slot i.
                int copies = 0;
                for (int j = 0; j < 27; j++) {
                    if (ItemStack.m_150942_(stack, stored(j))) {
                        copies++;
                    }
                }
                if (copies > 1) {
                    continue;
                }
                // If an empty slot lies above i, one item moves up into it. For 10 items in slot
                // 26 with slots 0 to 25 empty, last is 25, so destination is 0 and 9 items move
                // there, leaving 1 in slot 26.
                int destination = last > i ? last : first;
                int amount = destination > i ? 1 : stack.m_41613_() - 1;
                inventory.setStackInSlot(destination, inventory.extractItem(i, amount, false));
                schedule(0);
                return;
            }
        }
        //Move all but one item out of each reserved stack into the other slots.
        for (int i = 26; i >= 1; i--) {
            ItemStack stack = stored(i);
            if (stack.m_41613_() <= 1 || !reserved(i)) {
                continue;
            }
            int copies = stack.m_41613_() - 1;
            // Offers a copy of all but one item to every other slot from 0 upward; what comes back
            // is the part that did not fit.
            ItemStack remaining = stack.m_255036_(copies);
            for (int j = 0; j < 27 && !remaining.m_41619_(); j++) {
                if (j != i) {
                    remaining = inventory.insertItem(j, remaining, false);
                }
            }
            int moved = copies - remaining.m_41613_();
            if (moved > 0) {
                // Only the count that was placed is taken out, so the reserved slot keeps one item
                // plus anything that found no room.
                inventory.extractItem(i, moved, false);
                schedule(0);
                return;
            }
        }
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // Served for every side, including null, until the block entity is removed.
        if (cap == ForgeCapabilities.ITEM_HANDLER && !m_58901_()) {
            return automation.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        automation.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        automation = LazyOptional.of(this::restrictedInventory);
    }

    @Override
    public int m_6643_() {
        return 27;
    }

    @Override
    public int[] m_7071_(Direction face) {
        // Every face exposes all 27 slots.
        return IntStream.range(0, 27).toArray();
    }

    @Override
    public boolean m_7155_(int index, ItemStack stack, Direction direction) {
        return true;
    }

    @Override
    public boolean m_7157_(int index, ItemStack stack, Direction direction) {
        // Vanilla side extraction follows the same reserved rule as the capability wrapper.
        return !reserved(index);
    }

    @Override
    public boolean m_7983_() {
        for (int i = 0; i < 27; i++) {
            if (!stored(i).m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        // Same 200-tick delay as reads through the capability.
        schedule(200);
        return stored(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        return inventory.extractItem(slot, amount, false);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        // Integer.MAX_VALUE asks for the whole stack in the slot.
        return inventory.extractItem(slot, Integer.MAX_VALUE, false);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        //Clamp to the 64-item slot limit.
        inventory.setStackInSlot(slot, stack.m_255036_(Math.min(64, stack.m_41613_())));
    }

    @Override
    public void m_6211_() {
        for (int i = 0; i < 27; i++) {
            inventory.setStackInSlot(i, ItemStack.f_41583_);
        }
    }

    @Override
    public boolean m_6542_(Player player) {
        // The 64 is a squared distance, so the player must be within 8 blocks of the block's
        // centre.
        return !m_58901_() && f_58857_ == player.m_9236_() && f_58857_.m_7702_(f_58858_) == this
                && player.m_20238_(f_58858_.m_252807_()) <= 64;
    }

    @Override
    public Component m_5446_() {
        return m_58900_().m_60734_().m_49954_();
    }

    @Override
    public void m_5856_(Player player) {
        // Spectators never count as viewers, and only the server tracks viewers.
        if (player.m_5833_() || player.m_9236_().f_46443_) {
            return;
        }
        viewers.add(player.m_20148_());
        updateOpen();
    }

    @Override
    public void m_5785_(Player player) {
        if (player.m_9236_().f_46443_) {
            return;
        }
        viewers.remove(player.m_20148_());
        updateOpen();
        //Sort right away once a viewer closes the chest.
        schedule(0);
    }

    /**
     * Acts only when openness actually changes, so each transition syncs and plays its sound once.
     */
    private void updateOpen() {
        boolean next = !viewers.isEmpty();
        if (next == open) {
            return;
        }
        open = next;
        sync();
        f_58857_.m_5594_(null, f_58858_, open ? SoundEvents.f_11749_ : SoundEvents.f_11747_,
                SoundSource.BLOCKS, 0.5F, 0.9F + f_58857_.f_46441_.m_188501_() * 0.1F);
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        // Carrying the flag in the update tag lets clients read it and drive the lid animation.
        tag.m_128379_("Open", open);
        return tag;
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        open = tag.m_128471_("Open");
        //Re-sort the loaded contents on the next tick.
        needsSort = true;
        countdown = 0;
    }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        // A three-row chest menu, matching the 27 slots; stillValid and the tick's viewer check
        // both rely on it being backed by this chest.
        return ChestMenu.m_39237_(id, inventory, this);
    }
}
