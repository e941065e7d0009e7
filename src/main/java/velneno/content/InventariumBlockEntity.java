/*
 * Keeps a core block's links to node and memory-user positions, its structure capacity and a
 * cached view of the linked inventories. A static per-level registry, filled in onLoad and emptied
 * in m_7651_, lets nearest and memoryInUse find cores without their block entity in hand. When
 * validityCountdown runs out (every 80 ticks normally), tick revalidates the structure, refreshes
 * capacity and prunes links that no longer point back, fall out of range or exceed capacity. An
 * invalid structure gets one 40-tick grace period before m_46961_ is called on the core's
 * position. Links are two-sided: link and linkMemory record the position here and call linkCore on
 * the other block, and the detach helpers clear that side again.
 */
package velneno.content;

import velneno.logic.InventariumStructure;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.IItemHandler;

public final class InventariumBlockEntity extends BlockEntity {
    /**
     * Weak keys let a level's set go away with the level. Only server-side loads add entries, so
     * static lookups on a client level see an empty set.
     */
    private static final Map<Level, Set<BlockPos>> LOADED = new WeakHashMap<>();

    @Override
    public void onLoad() {
        super.onLoad();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            LOADED.computeIfAbsent(f_58857_, ignored -> new HashSet<>()).add(f_58858_);
        }
    }

    @Override
    public void m_7651_() {
        // Removing the position before super stops lookups from finding this core. A stale
        // position would still be filtered out by the instanceof checks in nearest and
        // memoryInUse.
        if (f_58857_ != null) {
            var positions = LOADED.get(f_58857_);
            if (positions != null) {
                positions.remove(f_58858_);
            }
        }
        super.m_7651_();
    }

    public static Optional<InventariumBlockEntity> nearest(Level level, BlockPos position) {
        return nearest(level, position, false);
    }

    /**
     * Keeps registered cores whose tile is still an InventariumBlockEntity with loaded capacity,
     * whose range covers position, and that have a free slot: memory-user slots when memory is
     * true, node slots otherwise. Of these it returns the one with the smallest m_123331_ value to
     * position, or empty if the level has no registered cores.
     */
    public static Optional<InventariumBlockEntity> nearest(Level level, BlockPos position, boolean memory) {
        return LOADED.getOrDefault(level, Set.of()).stream()
                .filter(level::m_46805_)
                .map(level::m_7702_)
                .filter(InventariumBlockEntity.class::isInstance)
                .map(InventariumBlockEntity.class::cast)
                .filter(core -> core.capacity.loaded()
                && core.inRange(position)
                && (memory ? core.memoryUsers.size() < core.capacity.memories() : core.nodes.size() < core.capacity.nodes()))
                .min(Comparator.comparingDouble(core -> core.f_58858_.m_123331_(position)));
    }

    public boolean hasNode(BlockPos position) {
        return nodes.contains(position);
    }

    /**
     * The position box is tested before any tile lookup: the m_123342_ difference (core minus
     * position) must be 2 or 3, and the m_123341_ and m_123343_ differences within 3 either way.
     * For example, a core at 10, 70, 10 matches a position at 12, 67, 8, giving differences of -2,
     * 3 and 2.
     */
    public static boolean memoryInUse(Level level, BlockPos position) {
        return LOADED.getOrDefault(level, Set.of()).stream()
                .filter(core -> core.m_123342_() - position.m_123342_() >= 2
                && core.m_123342_() - position.m_123342_() <= 3
                && Math.abs(core.m_123341_() - position.m_123341_()) <= 3
                && Math.abs(core.m_123343_() - position.m_123343_()) <= 3)
                .filter(level::m_46805_)
                .map(level::m_7702_)
                .anyMatch(tile -> tile instanceof InventariumBlockEntity core && core.capacity.loaded());
    }
    /**
     * Order matters: tick keeps the first entries up to capacity and drops later ones, and save
     * writes them in this order.
     */
    private final LinkedHashSet<BlockPos> nodes = new LinkedHashSet<>();
    private final LinkedHashSet<BlockPos> memoryUsers = new LinkedHashSet<>();
    private final InventariumRequestBook requests = new InventariumRequestBook(this::m_6596_);

    public InventariumRequestBook requests() {
        return requests;
    }
    /**
     * Not loaded, so link, linkMemory, nearest, readableSources and contents all refuse work until
     * a successful check. tick sets capacity back to this value when the structure is unloaded or
     * invalid.
     */
    private InventariumStructure.Capacity capacity = new InventariumStructure.Capacity(0, 1, 10, 0, false);
    /**
     * Starts at 0, so the first tick decrements it to -1 and validates at once.
     */
    private int validityCountdown;
    /**
     * Set after one failed validation, and a second failure in a row breaks the block. It is
     * saved, so a reload does not renew the grace period.
     */
    private boolean strike;
    /**
     * m_46467_ value at which snapshot was built. Long.MIN_VALUE forces a rebuild on the next
     * contents call.
     */
    private long snapshotTick = Long.MIN_VALUE;
    private InventariumContents.Snapshot snapshot = new InventariumContents.Snapshot(List.of(), 0, false);

    public InventariumBlockEntity(BlockPos position, BlockState state) {
        super(Content.INVENTARIUM_TILE.get(), position, state);
    }

    public InventariumStructure.Capacity capacity() {
        return capacity;
    }

    /**
     * Works only on a server-side core with loaded capacity, for an in-range InventariumNode that
     * no other core owns. The node is stored, pointed back at this core, and the snapshot is
     * invalidated.
     */
    public boolean link(BlockPos node) {
        if (f_58857_ == null || f_58857_.f_46443_ || !capacity.loaded() || !f_58857_.m_46805_(node) || !inRange(node)) {
            return false;
        }
        if (!(f_58857_.m_7702_(node) instanceof InventariumNode linked)) {
            return false;
        }
        if (linked.linkedCore() != null && !f_58858_.equals(linked.linkedCore())) {
            return false;
        }
        // Re-linking a node already in the set never counts against capacity, so it succeeds even
        // when the set is full.
        if (!nodes.contains(node) && nodes.size() >= capacity.nodes()) {
            return false;
        }
        nodes.add(node.m_7949_());
        linked.linkCore(f_58858_);
        invalidate();
        return true;
    }

    public void unlink(BlockPos node) {
        if (nodes.remove(node)) {
            detach(node);
            invalidate();
        }
    }

    /**
     * Same checks as link, but against InventariumMemoryUser and memory capacity. It does not
     * invalidate the snapshot, because memory users are not read by contents.
     */
    public boolean linkMemory(BlockPos user) {
        if (f_58857_ == null || f_58857_.f_46443_ || !capacity.loaded() || !f_58857_.m_46805_(user) || !inRange(user)) {
            return false;
        }
        if (!(f_58857_.m_7702_(user) instanceof InventariumMemoryUser linked)) {
            return false;
        }
        if (linked.linkedCore() != null && !f_58858_.equals(linked.linkedCore())) {
            return false;
        }
        if (!memoryUsers.contains(user) && memoryUsers.size() >= capacity.memories()) {
            return false;
        }
        memoryUsers.add(user.m_7949_());
        linked.linkCore(f_58858_);
        m_6596_();
        return true;
    }

    public boolean hasMemoryUser(BlockPos user) {
        return memoryUsers.contains(user);
    }

    /**
     * False when there is no level. Otherwise true if any linked memory user is a
     * DeliveryMirrorBlockEntity whose multi() is true and whose linkedCore is still this core.
     */
    public boolean tracksDestinations() {
        return f_58857_ != null && memoryUsers.stream()
                .filter(f_58857_::m_46805_)
                .map(f_58857_::m_7702_)
                .anyMatch(tile -> tile instanceof DeliveryMirrorBlockEntity mirror
                && mirror.multi() && f_58858_.equals(mirror.linkedCore()));
    }

    public void unlinkMemory(BlockPos user) {
        if (memoryUsers.remove(user)) {
            detachMemory(user);
            m_6596_();
        }
    }

    /**
     * On the server, request-book destinations for this user's dimension and position are
     * cancelled even if the user block is gone. linkCore(null) runs only if the user still names
     * this core.
     */
    private void detachMemory(BlockPos user) {
        if (f_58857_ != null && !f_58857_.f_46443_) {
            requests.cancelDestination(GlobalPos.m_122643_(f_58857_.m_46472_(), user));
        }
        if (f_58857_ != null && f_58857_.m_46805_(user)
                && f_58857_.m_7702_(user) instanceof InventariumMemoryUser memory
                && f_58858_.equals(memory.linkedCore())) {
            memory.linkCore(null);
        }
    }

    /**
     * The check on linkedCore stops this core from clearing a node that another core has already
     * claimed.
     */
    private void detach(BlockPos node) {
        if (f_58857_ != null && f_58857_.m_46805_(node)
                && f_58857_.m_7702_(node) instanceof InventariumNode linked
                && f_58858_.equals(linked.linkedCore())) {
            linked.linkCore(null);
        }
    }

    /**
     * Each set is fully detached before it is cleared, so the helpers see every entry.
     */
    public void breakLinks() {
        for (BlockPos node : nodes) {
            detach(node);
        }
        nodes.clear();
        for (BlockPos user : memoryUsers) {
            detachMemory(user);
        }
        memoryUsers.clear();
        invalidate();
    }

    /**
     * Passes the offset from this core to the target, together with capacity.distance(), to the
     * structure's range test.
     */
    private boolean inRange(BlockPos node) {
        return InventariumStructure.inRange(node.m_123341_() - f_58858_.m_123341_(), node.m_123342_() - f_58858_.m_123342_(),
                node.m_123343_() - f_58858_.m_123343_(), capacity.distance());
    }

    /**
     * Forces the next contents call to rebuild, because linked nodes or capacity have changed.
     */
    private void invalidate() {
        snapshotTick = Long.MIN_VALUE;
        m_6596_();
    }

    /**
     * Gives each resolved source the number of its slots that fit within capacity.slots(), in node
     * order and then source order. Nodes that no longer name this core are skipped. For example,
     * with 60 slots and handlers of 54 and 27 slots, the result is 54 then 6, and reading stops
     * there.
     */
    public Map<InventariumContents.Source, Integer> readableSources() {
        Map<InventariumContents.Source, Integer> result = new LinkedHashMap<>();
        if (f_58857_ == null || f_58857_.f_46443_ || !capacity.loaded()) {
            return result;
        }
        Set<Object> identities = new HashSet<>();
        int remaining = capacity.slots();
        for (BlockPos position : nodes) {
            if (!f_58857_.m_46805_(position) || !(f_58857_.m_7702_(position) instanceof InventariumNode node)
                    || !f_58858_.equals(node.linkedCore())) {
                continue;
            }
            for (InventariumContents.Source source : node.sources()) {
                Optional<InventariumContents.Resolved> resolved = InventariumContents.resolve(f_58857_, source);
                // A source whose identity was already counted, such as the other half of a double
                // chest, is skipped.
                if (resolved.isEmpty() || !identities.add(resolved.get().identity())) {
                    continue;
                }
                IItemHandler handler = resolved.get().handler();
                // Negative slot counts become 0. A source with no readable slots is left out of
                // the result but still marks its identity as seen.
                int readable = Math.min(remaining, Math.max(0, handler.getSlots()));
                if (readable > 0) {
                    result.put(source, readable);
                }
                remaining -= readable;
                if (remaining <= 0) {
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * Builds at most one snapshot per m_46467_ value and reuses it for repeated calls in the same
     * tick. The empty snapshot returned on a client or with unloaded capacity is not cached.
     */
    public InventariumContents.Snapshot contents() {
        if (f_58857_ == null || f_58857_.f_46443_ || !capacity.loaded()) {
            return new InventariumContents.Snapshot(List.of(), 0, false);
        }
        if (snapshotTick != f_58857_.m_46467_()) {
            List<InventariumContents.Source> sources = new ArrayList<>();
            // Only nodes that still name this core contribute. The duplicate-identity and
            // slot-limit rules are applied inside InventariumContents.read.
            for (BlockPos position : nodes) {
                if (!f_58857_.m_46805_(position) || !(f_58857_.m_7702_(position) instanceof InventariumNode node)
                        || !f_58858_.equals(node.linkedCore())) {
                    continue;
                }
                sources.addAll(node.sources());
            }
            snapshot = InventariumContents.read(f_58857_, sources, capacity.slots());
            snapshotTick = f_58857_.m_46467_();
        }
        return snapshot;
    }

    public static void tick(Level level, BlockPos position, BlockState ignored, InventariumBlockEntity core) {
        // Most ticks only decrement the countdown, and the full check runs once it reaches 0 or
        // below.
        if (level.f_46443_ || --core.validityCountdown > 0) {
            return;
        }
        if (level instanceof ServerLevel serverLevel) {
            // CourierCleanupData is applied before validation, on server levels only.
            CourierCleanupData.get(serverLevel).apply(core);
        }
        InventariumEnvironment environment = new InventariumEnvironment(level, position);
        InventariumStructure.Validity validity = InventariumStructure.validate(environment, false);
        core.validityCountdown = 80;
        // When the structure is unloaded, capacity is reset but the links and strike are left
        // untouched.
        if (validity == InventariumStructure.Validity.UNLOADED) {
            core.capacity = new InventariumStructure.Capacity(0, 1, 10, 0, false);
            return;
        }
        // The first failure sets strike and shortens the wait to 40 ticks. A failure while strike
        // is already set calls m_46961_ on the core's own position.
        if (validity == InventariumStructure.Validity.INVALID) {
            core.capacity = new InventariumStructure.Capacity(0, 1, 10, 0, false);
            if (!core.strike) {
                core.strike = true;
                core.validityCountdown = 40;
                core.m_6596_();
            } else {
                level.m_46961_(position, true);
            }
            return;
        }
        core.strike = false;
        InventariumStructure.Capacity capacity = InventariumStructure.capacity(environment);
        core.capacity = capacity;
        // With unloaded capacity, links are kept unpruned until a loaded check.
        if (!capacity.loaded()) {
            return;
        }
        int kept = 0;
        Iterator<BlockPos> iterator = core.nodes.iterator();
        while (iterator.hasNext()) {
            BlockPos node = iterator.next();
            // A link is treated as unlinked only when its position passes m_46805_ and the tile
            // there is not a node naming this core. Positions that fail m_46805_ survive if they
            // are in range and under capacity. Capacity is enforced in insertion order: with
            // capacity.nodes() of 2 and valid nodes A, B and C, A and B are kept and C is
            // detached.
            boolean unlinked = level.m_46805_(node)
                    && (!(level.m_7702_(node) instanceof InventariumNode linked)
                    || !position.equals(linked.linkedCore()));
            boolean dropped = unlinked || !core.inRange(node) || kept >= capacity.nodes();
            if (!dropped) {
                kept++;
                continue;
            }
            iterator.remove();
            core.detach(node);
        }
        // kept is reset so the memory pass counts against capacity.memories() on its own.
        kept = 0;
        Iterator<BlockPos> memoryIterator = core.memoryUsers.iterator();
        while (memoryIterator.hasNext()) {
            BlockPos user = memoryIterator.next();
            boolean unlinked = level.m_46805_(user)
                    && (!(level.m_7702_(user) instanceof InventariumMemoryUser linked)
                    || !position.equals(linked.linkedCore()));
            boolean dropped = unlinked || !core.inRange(user) || kept >= capacity.memories();
            if (!dropped) {
                kept++;
                continue;
            }
            memoryIterator.remove();
            core.detachMemory(user);
        }
        // Reached after every loaded check, even when nothing was pruned, so contents re-reads
        // using the new capacity.
        core.invalidate();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        // Capacity, the countdown and the snapshot are not written. Load resets the last two, and
        // capacity returns only after the next check.
        super.m_183515_(tag);
        ListTag saved = new ListTag();
        for (BlockPos node : nodes) {
            saved.add(NbtUtils.m_129224_(node));
        }
        tag.m_128365_("Nodes", saved);
        tag.m_128379_("StructureStrike", strike);
        ListTag memory = new ListTag();
        for (BlockPos user : memoryUsers) {
            memory.add(NbtUtils.m_129224_(user));
        }
        tag.m_128365_("MemoryUsers", memory);
        tag.m_128365_("RequestBook", requests.save());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        nodes.clear();
        ListTag saved = tag.m_128437_("Nodes", 10);
        // Reads at most 344 nodes and 98 memory users, keeping the first entries in saved order.
        for (int index = 0; index < Math.min(344, saved.size()); index++) {
            nodes.add(NbtUtils.m_129239_(saved.m_128728_(index)));
        }
        memoryUsers.clear();
        ListTag memory = tag.m_128437_("MemoryUsers", 10);
        for (int index = 0; index < Math.min(98, memory.size()); index++) {
            memoryUsers.add(NbtUtils.m_129239_(memory.m_128728_(index)));
        }
        strike = tag.m_128471_("StructureStrike");
        // A countdown of 0 makes the first tick after loading validate immediately.
        validityCountdown = 0;
        snapshotTick = Long.MIN_VALUE;
        requests.load(tag.m_128469_("RequestBook"));
    }
}
