/*
 * Presents one carried stack as a single-slot item handler. Reads and writes go through the
 * supplied getter and setter, and the slot limit comes from a capacity supplier evaluated on each
 * call. The golem constructor binds these to the golem's carried stack and its configuration's
 * carry limit. Every slot method first calls check, so any slot index other than 0 throws.
 */
package velneno.content;

import java.util.function.Consumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

import tc4revival.content.GolemEntity;

/** One-slot facade over the golem's carried stack so it can be used through IItemHandler. */
public final class GolemCargoInventory implements IItemHandler {
    private final Supplier<ItemStack> read;
    private final Consumer<ItemStack> write;
    private final IntSupplier capacity;

    public GolemCargoInventory(GolemEntity golem) {
        // The limit lambda re-reads the configuration on each call, so a change to carryLimit
        // applies to the next insert.
        this(golem::carried, golem::carried, () -> golem.configuration().carryLimit());
    }

    public GolemCargoInventory(Supplier<ItemStack> read, Consumer<ItemStack> write, IntSupplier capacity) {
        this.read = read;
        this.write = write;
        this.capacity = capacity;
    }

    @Override
    public int getSlots() {
        return 1;
    }

    private static void check(int slot) {
        if (slot != 0) throw new IndexOutOfBoundsException(slot);
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        check(slot);
        return read.get().m_41777_();
    }

    @Override
    public int getSlotLimit(int slot) {
        check(slot);
        // A negative capacity is clamped to 0, which makes every later insert accept nothing.
        return Math.max(0, capacity.getAsInt());
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        check(slot);
        return !stack.m_41619_();
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        check(slot);
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack held = read.get();
        // If the held stack is non-empty and m_150942_ rejects the pair, nothing is written and
        // the caller gets a copy of its whole stack back.
        if (!held.m_41619_() && !ItemStack.m_150942_(held, stack)) return stack.m_41777_();
        int limit = Math.min(getSlotLimit(slot), stack.m_41741_());
        // For example, with capacity 16, m_41741_ at 64, 10 held and 12 offered, limit is 16 and
        // accepted is min(12, 6) = 6, leaving 6 returned.
        int accepted = Math.min(stack.m_41613_(), Math.max(0, limit - held.m_41613_()));
        if (accepted == 0) return stack.m_41777_();
        // The new stored stack is built from the incoming stack with the combined count.
        if (!simulate) write.accept(stack.m_255036_(held.m_41613_() + accepted));
        return accepted == stack.m_41613_() ? ItemStack.f_41583_ : stack.m_255036_(stack.m_41613_() - accepted);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        check(slot);
        if (amount <= 0) return ItemStack.f_41583_;
        ItemStack held = read.get();
        if (held.m_41619_()) return ItemStack.f_41583_;
        // Extraction is capped at the held count: with 5 held and 8 requested, 5 come out and
        // f_41583_ is written back.
        int extracted = Math.min(amount, held.m_41613_());
        ItemStack result = held.m_255036_(extracted);
        if (!simulate) write.accept(extracted == held.m_41613_() ? ItemStack.f_41583_ : held.m_255036_(held.m_41613_() - extracted));
        return result;
    }
}
