/*
 * Finds item handlers at block positions and moves stacks between them; the slot loops in
 * snapshot, insert and move stop at 65,536 slots. at takes the Forge capability or wraps vanilla
 * container interfaces. snapshot and count tally contents, and insert and room place stacks or
 * measure space. move combines these: it extracts from a source only what room says the
 * destination takes, inserts it, and returns any shortfall to the source or to a spill callback.
 */
package velneno.content;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.wrapper.InvWrapper;
import net.minecraftforge.items.wrapper.SidedInvWrapper;

/** Inventory helpers that ignore inventories with more than 65536 slots. */
public final class InventoryTransfer {
    public static Optional<IItemHandler> at(Level level, BlockPos position, Direction side) {
        if (!level.m_46805_(position)) return Optional.empty();
        BlockEntity tile = level.m_7702_(position);
        if (tile == null) return Optional.empty();
        var capability = tile.getCapability(ForgeCapabilities.ITEM_HANDLER, side).resolve();
        // A capability that exposes more than 65,536 slots yields empty instead of falling back to
        // the container wrappers.
        if (capability.isPresent()) return capability.filter(inventory -> inventory.getSlots() <= 65_536);
        // The side-aware wrapper is used only when a side is given; with a null side a
        // WorldlyContainer falls through to the plain Container check.
        if (tile instanceof WorldlyContainer container && side != null) return Optional.of(new SidedInvWrapper(container, side));
        return tile instanceof Container container && container.m_6643_() <= 65_536
                ? Optional.of(new InvWrapper(container)) : Optional.empty();
    }
    public static List<ItemStack> snapshot(IItemHandler inventory, boolean simulateExtract) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int slot = 0; slot < Math.min(65_536, inventory.getSlots()); slot++) {
            ItemStack stack = inventory.getStackInSlot(slot);
            if (stack.m_41619_()) continue;
            // A stack is replaced by what a simulated extraction of its m_41613_() amount returns,
            // so slots that refuse extraction are dropped.
            if (simulateExtract) stack = inventory.extractItem(slot, stack.m_41613_(), true);
            if (!stack.m_41619_()) stacks.add(stack.m_41777_());
        }
        return stacks;
    }
    public static long count(List<ItemStack> stacks, ItemStack key, BiPredicate<ItemStack, ItemStack> matches) {
        long matching = 0;
        // The key is always the first argument to matches, and the sum is kept in a long, so large
        // totals don't wrap.
        for (ItemStack stack : stacks) if (matches.test(key, stack)) matching += stack.m_41613_();
        return matching;
    }
    /** Fills occupied slots before empty ones. */
    public static ItemStack insert(IItemHandler inventory, ItemStack stack, boolean simulate) {
        ItemStack remaining = stack.m_41777_();
        for (int pass = 0; pass < 2 && !remaining.m_41619_(); pass++) {
            for (int slot = 0; slot < Math.min(65_536, inventory.getSlots()) && !remaining.m_41619_(); slot++) {
                if (inventory.getStackInSlot(slot).m_41619_() == (pass == 1)) remaining = inventory.insertItem(slot, remaining, simulate);
            }
        }
        return remaining;
    }
    public static int room(IItemHandler inventory, ItemStack key, int maximum) {
        if (key.m_41619_() || maximum <= 0) return 0;
        // Simulates inserting a copy of key sized to maximum and subtracts the remainder; a
        // maximum of 32 with 10 left over gives 22.
        return maximum - insert(inventory, key.m_255036_(maximum), true).m_41613_();
    }
    public static int move(IItemHandler source, IItemHandler destination, ItemStack key, int maximum,
                           BiPredicate<ItemStack, ItemStack> matches, Consumer<ItemStack> spill) {
        if (source == destination || key.m_41619_() || maximum <= 0) return 0;
        int moved = 0;
        for (int slot = 0; slot < Math.min(65_536, source.getSlots()) && moved < maximum; slot++) {
            // Each slot is probed with a simulated extraction of what is still owed and skipped
            // unless matches accepts it.
            ItemStack candidate = source.extractItem(slot, maximum - moved, true);
            if (candidate.m_41619_() || !matches.test(key, candidate)) continue;
            // The real extraction is capped at what the destination reports room for, so leftovers
            // are normally rare.
            int allowed = room(destination, candidate, candidate.m_41613_());
            if (allowed <= 0) continue;
            ItemStack extracted = source.extractItem(slot, allowed, false);
            if (extracted.m_41619_()) continue;
            // matches is re-tested on the real extraction, which can differ from the probe; a
            // non-matching extraction counts wholly as leftover.
            ItemStack leftover = matches.test(key, extracted) ? insert(destination, extracted, false) : extracted;
            // Only what the destination kept counts: extracting 16 with 4 left over adds 12.
            moved += extracted.m_41613_() - leftover.m_41613_();
            if (!leftover.m_41619_()) {
                // Leftovers go back to the same slot first, then anywhere in source, and whatever
                // still remains goes to spill as a copy.
                leftover = source.insertItem(slot, leftover, false);
                if (!leftover.m_41619_()) leftover = insert(source, leftover, false);
                if (!leftover.m_41619_()) spill.accept(leftover.m_41777_());
            }
        }
        return moved;
    }
    private InventoryTransfer() {}
}
