/*
 * Stores cleanup work for each server level, keyed by a core position and a book identity, until
 * apply is called with that core. add records claims with their carrier, and removeTerminal
 * records terminals whose destinations should be cancelled. apply acts on a record only if the
 * core at that position still reports the same book identity, and it drops every record for the
 * position either way. Each change marks the data dirty, and the records round-trip through NBT
 * via load and m_7176_.
 */
package velneno.content;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class CourierCleanupData extends SavedData {

    /**
     * Records compare by value, so the sets below drop exact duplicates.
     */
    private record DeadClaim(BlockPos core, UUID book, long claim, UUID carrier) {}
    private record RemovedTerminal(BlockPos core, UUID book, BlockPos terminal) {}

    /**
     * Insertion order is kept, so apply and saving walk the records in the order they were added.
     */
    private final Set<RemovedTerminal> terminals = new LinkedHashSet<>();
    private final Set<DeadClaim> pending = new LinkedHashSet<>();

    public static CourierCleanupData get(ServerLevel level) {
        // Loads the saved data for this level on first access, or creates an empty instance, under
        // the name velneno_courier_cleanup.
        return level.m_8895_().m_164861_(
                CourierCleanupData::load, CourierCleanupData::new, "velneno_courier_cleanup");
    }

    public void add(BlockPos core, UUID book, long claim, UUID carrier) {
        // Claim ids of zero or less are ignored, and the data is marked changed only when the set
        // gains a new record.
        if (claim > 0 && pending.add(new DeadClaim(core.m_7949_(), book, claim, carrier))) m_77762_();
    }

    /** Records a removed terminal so its destination can be cancelled when its core is applied. */
    public void removeTerminal(BlockPos core, UUID book, BlockPos terminal) {
        if (terminals.add(new RemovedTerminal(core.m_7949_(), book, terminal.m_7949_()))) m_77762_();
    }

    /** Applies and clears the pending cleanups recorded for the given core. */
    public void apply(InventariumBlockEntity core) {
        var removed = terminals.iterator();
        while (removed.hasNext()) {
            var entry = removed.next();
            if (!entry.core.equals(core.m_58899_())) continue;
            // A different book at the same position makes the record stale, and it is dropped
            // without cancelling anything.
            if (entry.book.equals(core.requests().identity()))
                core.requests().cancelDestination(GlobalPos.m_122643_(core.m_58904_().m_46472_(),
                        entry.terminal));
            removed.remove();
            m_77762_();
        }
        var iterator = pending.iterator();
        while (iterator.hasNext()) {
            DeadClaim dead = iterator.next();
            if (!dead.core.equals(core.m_58899_())) continue;
            // The claim is failed only if it is still owned by the recorded carrier; the record is
            // discarded in every case.
            if (dead.book.equals(core.requests().identity()) && core.requests().owned(dead.claim, dead.carrier))
                core.requests().fail(dead.claim);
            iterator.remove();
            m_77762_();
        }
    }

    public static CourierCleanupData load(CompoundTag tag) {
        CourierCleanupData data = new CourierCleanupData();
        // Type 10 selects compound entries. Records missing a field or with a claim of zero or
        // less are skipped, matching the rule in add.
        for (var raw : tag.m_128437_("DeadClaims", 10)) {
            CompoundTag saved = (CompoundTag) raw;
            if (!saved.m_128425_("Core", 10) || !saved.m_128403_("Book")
                    || !saved.m_128403_("Carrier") || saved.m_128454_("Claim") <= 0) continue;
            data.pending.add(new DeadClaim(NbtUtils.m_129239_(saved.m_128469_("Core")),
                    saved.m_128342_("Book"), saved.m_128454_("Claim"), saved.m_128342_("Carrier")));
        }
        for (var raw : tag.m_128437_("RemovedTerminals", 10)) {
            CompoundTag saved = (CompoundTag) raw;
            if (!saved.m_128425_("Core", 10) || !saved.m_128403_("Book")
                    || !saved.m_128425_("Terminal", 10)) continue;
            data.terminals.add(new RemovedTerminal(NbtUtils.m_129239_(saved.m_128469_("Core")),
                    saved.m_128342_("Book"), NbtUtils.m_129239_(saved.m_128469_("Terminal"))));
        }
        return data;
    }

    /**
     * Writes both sets as lists in their stored order under the keys that load reads back.
     */
    @Override public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (DeadClaim dead : pending) {
            CompoundTag saved = new CompoundTag();
            saved.m_128365_("Core", NbtUtils.m_129224_(dead.core));
            saved.m_128362_("Book", dead.book);
            saved.m_128356_("Claim", dead.claim);
            saved.m_128362_("Carrier", dead.carrier);
            list.add(saved);
        }
        tag.m_128365_("DeadClaims", list);
        ListTag removed = new ListTag();
        for (RemovedTerminal terminal : terminals) {
            CompoundTag saved = new CompoundTag();
            saved.m_128365_("Core", NbtUtils.m_129224_(terminal.core));
            saved.m_128362_("Book", terminal.book);
            saved.m_128365_("Terminal", NbtUtils.m_129224_(terminal.terminal));
            removed.add(saved);
        }
        tag.m_128365_("RemovedTerminals", removed);
        return tag;
    }
}
