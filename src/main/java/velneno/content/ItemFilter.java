/*
 * Holds a nine-slot item filter with a threshold per slot, an optional name pattern and three
 * flags, and decides whether stacks pass it. matches compares one slot with a stack; accepts,
 * transferLimit and tallySnapshot build on it, and the blacklist flag inverts their outcome. Name
 * checks and the final tally go to FilterRules. save and load carry the state through a compound
 * tag, and load routes values through the same clamping setters used at runtime.
 */
package velneno.content;

import velneno.logic.FilterRules;
import velneno.logic.PilferRules;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public final class ItemFilter {
    public static final int SIZE = 9;
    /**
     * Thresholds are kept in 1..999 by count(slot, count), so 0 becomes 1 and 5000 becomes 999.
     */
    public static final int MAX_COUNT = 999;
    public static final int MAX_NAME = 128;

    /**
     * Every slot starts empty with threshold 1, so no array element is null before a setter runs.
     */
    public ItemFilter() {
        Arrays.fill(this.entries, ItemStack.f_41583_);
        Arrays.fill(this.counts, 1);
    }

    public String name() {
        return this.name;
    }

    public void name(String name) {
        // Cuts to at most 128 characters before trimming, so a 130-character name keeps its first
        // 128 and then loses surrounding spaces.
        this.name = name.substring(0, Math.min(ItemFilter.MAX_NAME, name.length())).trim();
    }

    public ItemStack entry(int slot) {
        return this.entries[slot].m_41777_();
    }

    public int count(int slot) {
        return this.counts[slot];
    }

    /**
     * Slot must be 0..8; other indexes throw from the array access here and in the other slot
     * accessors.
     */
    public void count(int slot, int count) {
        this.counts[slot] = Math.max(1, Math.min(ItemFilter.MAX_COUNT, count));
    }

    public void entry(int slot, ItemStack stack) {
        this.entries[slot] = stack.m_255036_(1);
        // A filter stored as an entry must not carry its own nested filter data
        if (this.entries[slot].m_41720_() instanceof FilterItem && this.entries[slot].m_41782_()) {
            this.entries[slot].m_41783_().m_128473_("Filter");
        }
        // The threshold comes from the incoming stack's own count, so placing a stack of 64 sets
        // threshold 64, while a count of 0 is raised to 1.
        this.count(slot, stack.m_41613_());
    }

    public boolean populated() {
        // Flags and thresholds alone do not make a filter populated; only a name or a non-empty
        // slot does.
        return !this.name.isEmpty() || Arrays.stream(this.entries).anyMatch(s -> !s.m_41619_());
    }

    public boolean matches(ItemStack filterEntry, ItemStack stack) {
        // Empty or different items fail first; damage is compared unless ignored, and ignoreNbt
        // then accepts without looking at tags.
        if (filterEntry.m_41619_() || stack.m_41619_() || !filterEntry.m_150930_(stack.m_41720_())) return false;
        if (!this.ignoreDamage && filterEntry.m_41773_() != stack.m_41773_()) return false;
        if (this.ignoreNbt) return true;
        CompoundTag filterTag, stackTag;
        // Stacks without a tag are compared as an empty compound, so removing keys below can make
        // them equal to tagged stacks.
        filterTag = filterEntry.m_41782_() ? filterEntry.m_41783_().m_6426_() : new CompoundTag();
        stackTag = stack.m_41782_() ? stack.m_41783_().m_6426_() : new CompoundTag();

        // Damage was already compared or deliberately skipped above, so it is dropped here to keep
        // ignoreDamage from failing on tag data.
        if (this.ignoreDamage) {
            filterTag.m_128473_("Damage");
            stackTag.m_128473_("Damage");
        }

        // Nested filter settings never decide a match between filter items, consistent with
        // entry() dropping them on store.
        if (filterEntry.m_41720_() instanceof FilterItem) {
            filterTag.m_128473_("Filter");
            stackTag.m_128473_("Filter");
        }

        return filterTag.equals(stackTag);
    }

    public boolean accepts(ItemStack stack, boolean blacklist) {
        var any = !this.name.isEmpty() && FilterRules.nameMatches(this.name, stack.m_41786_().getString());

        for (var entry : this.entries) {
            any |= this.matches(entry, stack);
        }

        // Whitelist passes a stack that matched the name or any slot; blacklist passes only one
        // that matched neither.
        return any != blacklist;
    }

    /**
     * The first matching slot decides; with useCount a whitelist slot of 16 after 10 inserted
     * allows 6, a blacklist slot of 16 after 20 extracted allows 4, and the result can go
     * negative.
     */
    public PilferRules.Limit transferLimit(ItemStack stack, boolean blacklist, long extracted, long inserted) {
        for (var i = 0; i < ItemFilter.SIZE; i++) {
            if (this.matches(this.entries[i], stack)) {
                if (!this.useCount) return new PilferRules.Limit(blacklist ? 0 : Long.MAX_VALUE, -1);
                return blacklist ? new PilferRules.Limit(extracted - this.counts[i], 2)
                        : new PilferRules.Limit(this.counts[i] - inserted, 3);
            }
        }
        var allowed = !this.name.isEmpty() && FilterRules.nameMatches(this.name, stack.m_41786_().getString());

        // No slot matched, so the name decides: whitelist without a name match, or blacklist with
        // one, allows 0.
        return new PilferRules.Limit(allowed == blacklist ? 0 : Long.MAX_VALUE, -1);
    }

    /**
     * Empty stacks are dropped and each remaining stack is wrapped with its current count.
     */
    public boolean tally(List<ItemStack> stacks, boolean blacklist, boolean useThreshold) {
        return this.tallySnapshot(stacks.stream().filter(s -> !s.m_41619_())
                        .map(s -> new InventariumContents.Entry(s, s.m_41613_())).toList(), blacklist,
                useThreshold);
    }

    public boolean tallySnapshot(List<InventariumContents.Entry> entries, boolean blacklist, boolean useThreshold) {
        var counts = new ArrayList<FilterRules.Count>();

        // One Count per non-empty slot, so the list can hold fewer than nine items.
        for (var i = 0; i < ItemFilter.SIZE; i++) {
            if (this.entries[i].m_41619_()) continue;
            long count = 0;
            for (var entry : entries) {
                // Saturating sum so huge inventories cannot overflow
                if (entry.amount() > 0 && this.matches(this.entries[i], entry.item()))
                    count = Long.MAX_VALUE - count < entry.amount() ? Long.MAX_VALUE : count + entry.amount();
            }
            counts.add(new FilterRules.Count(count, this.counts[i]));
        }

        var nameMatches = !this.name.isEmpty() && entries.stream().anyMatch(e -> e.amount() > 0
                && !e.item().m_41619_()
                && FilterRules.nameMatches(this.name, e.item().m_41786_().getString()));
        // Whether a name is set is passed apart from whether it matched.
        return FilterRules.tally(counts, blacklist, this.useCount, useThreshold, !this.name.isEmpty(), nameMatches);
    }

    public CompoundTag save() {
        var tag = new CompoundTag();
        var entries = new ListTag();

        for (var i = 0; i < SIZE; i++) {
            // Only filled slots are written, each with its index, so gaps survive a reload.
            if (this.entries[i].m_41619_()) continue;
            var entry = new CompoundTag();
            entry.m_128405_("Slot", i);
            entry.m_128405_("Threshold", this.counts[i]);
            entry.m_128365_("Item", this.entries[i].m_41739_(new CompoundTag()));
            entries.add(entry);
        }
        tag.m_128365_("Entries", entries);
        tag.m_128379_("Count", this.useCount);
        tag.m_128379_("Damage", this.ignoreDamage);
        tag.m_128379_("Nbt", this.ignoreNbt);
        tag.m_128359_("Name", this.name);
        return tag;
    }

    public static ItemFilter load(ItemStack filter) {
        return ItemFilter.load(filter.m_41782_() ? filter.m_41783_().m_128469_("Filter") : new CompoundTag());
    }

    public static ItemFilter load(CompoundTag tag) {
        var filter = new ItemFilter();
        // 10 is the compound tag type id
        var entries = tag.m_128437_("Entries", 10);

        // At most nine list elements are read; out-of-range slots are skipped and a repeated slot
        // takes the later value.
        for (var i = 0; i < Math.min(SIZE, entries.size()); i++) {
            var entry = entries.m_128728_(i);
            var slot = entry.m_128451_("Slot");
            if (slot >= 0 && slot < ItemFilter.SIZE) {
                filter.entry(slot, ItemStack.m_41712_(entry.m_128469_("Item")));
                // Overrides the threshold entry() took from the stored stack's count, still
                // clamped to 1..999.
                filter.count(slot, entry.m_128451_("Threshold"));
            }
        }
        filter.useCount = tag.m_128471_("Count");
        filter.ignoreDamage = tag.m_128471_("Damage");
        filter.ignoreNbt = tag.m_128471_("Nbt");
        filter.name(tag.m_128461_("Name"));
        return filter;
    }

    private final ItemStack[] entries = new ItemStack[ItemFilter.SIZE];
    private final int[] counts = new int[ItemFilter.SIZE];
    public boolean useCount;
    public boolean ignoreDamage;
    public boolean ignoreNbt;
    private String name = "";
}
