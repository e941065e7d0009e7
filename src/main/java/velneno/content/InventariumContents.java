/*
 * Turns block positions and sides into item handlers and sums what they hold into read-only
 * snapshots. resolve rejects unloaded, tag-listed and config-listed blocks. It then asks
 * registered providers in ascending priority, or falls back to InventoryTransfer.at, and tags each
 * handler with an identity so an inventory reached twice is counted once. readResolved walks
 * sources in order, skips repeated identities, caps the total slots read and merges stacks by item
 * and tag into Entry totals.
 */
package velneno.content;

import velneno.VelnenoConfig;
import velneno.api.InventariumProvider;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraftforge.items.IItemHandler;

public final class InventariumContents {
    /**
     * Blocks in this tag never resolve, whatever any provider would return.
     */
    public static final TagKey<Block> BLACKLIST = TagKey.m_203882_(Registries.f_256747_,
            new ResourceLocation("velneno:inventarium_container_blacklist"));

    public record Source(BlockPos position, Direction side) {
        public Source {
            position = position.m_7949_();
        }
    }

    /**
     * amount is a long, so totals summed over many slots and sources do not overflow an int.
     */
    public record Entry(ItemStack item, long amount) {
        public Entry {
            item = item.m_255036_(1);
        }

        @Override
        public ItemStack item() {
            return item.m_41777_();
        }
    }

    /**
     * omitted is true when any source had more slots than the budget left for it.
     */
    public record Snapshot(List<Entry> entries, int slotsRead, boolean omitted) {
        public Snapshot {
            entries = List.copyOf(entries);
        }
    }

    /**
     * Merge key: the tag is m_6426_ of m_41783_, or null when m_41782_ is false, so untagged
     * stacks of one item all merge together.
     */
    private record ItemKey(Item item, CompoundTag tag) {
        ItemKey(ItemStack stack) {
            this(stack.m_41720_(), stack.m_41782_() ? stack.m_41783_().m_6426_() : null);
        }
    }

    private record Registration(int priority, InventariumProvider provider) {
    }

    /**
     * Insertion-ordered, so providers with equal priority keep their registration order after the
     * stable sort in resolve.
     */
    private static final Map<ResourceLocation, Registration> PROVIDERS = new LinkedHashMap<>();

    public static void register(ResourceLocation id, InventariumProvider provider) {
        register(id, 0, provider);
    }

    /**
     * A null id or provider throws NullPointerException. A repeated id throws
     * IllegalArgumentException and leaves the first registration in place. The one-argument form
     * registers with priority 0.
     */
    public static synchronized void register(ResourceLocation id, int priority, InventariumProvider provider) {
        if (PROVIDERS.putIfAbsent(Objects.requireNonNull(id),
                new Registration(priority, Objects.requireNonNull(provider))) != null) {
            throw new IllegalArgumentException("Duplicate Inventarium provider: " + id);
        }
    }

    private InventariumContents() {
    }

    public static Optional<IItemHandler> inventory(Level level, Source source) {
        return resolve(level, source).map(Resolved::handler);
    }

    /**
     * identity decides, through equals, whether two sources reach the same inventory.
     */
    public record Resolved(IItemHandler handler, Object identity) {
    }

    /**
     * Pairs a provider's key with its id, so equal keys from different providers stay distinct.
     */
    private record ProviderIdentity(ResourceLocation provider, Object key) {
    }

    /**
     * The first provider with a non-empty answer wins. If that handler's slot count is outside 0
     * to 65536, resolve returns empty instead of trying later providers. A null provider identity
     * throws NullPointerException.
     */
    public static Optional<Resolved> resolve(Level level, Source source) {
        if (!level.m_46805_(source.position)) {
            return Optional.empty();
        }
        BlockState state = level.m_8055_(source.position);
        if (state.m_204336_(BLACKLIST) || VelnenoConfig.matches(state, VelnenoConfig.INVENTORY_BLACKLIST)) {
            return Optional.empty();
        }
        BlockEntity tile = level.m_7702_(source.position);
        if (tile == null) {
            return Optional.empty();
        }
        Map<ResourceLocation, InventariumProvider> providers;
        // Copying under the class lock keeps a concurrent register from changing the map mid-loop.
        synchronized (InventariumContents.class) {
            providers = new LinkedHashMap<>();
            PROVIDERS.entrySet().stream()
                    .sorted(Comparator.comparingInt(entry -> entry.getValue().priority()))
                    .forEach(entry -> providers.put(entry.getKey(), entry.getValue().provider()));
        }
        for (Map.Entry<ResourceLocation, InventariumProvider> entry : providers.entrySet()) {
            Optional<IItemHandler> provided = entry.getValue().inventory(tile, source.side);
            if (provided.isPresent()) {
                return provided.filter(handler -> handler.getSlots() >= 0 && handler.getSlots() <= 65536)
                        .map(handler -> new Resolved(handler, new ProviderIdentity(entry.getKey(),
                        Objects.requireNonNull(entry.getValue().identity(tile, source.side)))));
            }
        }
        // Both halves of a double chest share the identity of the smaller position
        BlockPos identity = source.position;
        // The partner half is found through m_51584_. If its position fails m_46805_, the whole
        // lookup returns empty.
        if (state.m_60734_() instanceof ChestBlock
                && state.m_61143_(ChestBlock.f_51479_) != ChestType.SINGLE) {
            BlockPos other = source.position.m_121945_(ChestBlock.m_51584_(state));
            if (!level.m_46805_(other)) {
                return Optional.empty();
            }
            BlockState otherState = level.m_8055_(other);
            // The partner counts only if it is the same block, with the opposite non-single type
            // and an equal f_51478_ value. For example, halves at 0, 64, 0 and 1, 64, 0 both yield
            // 0, 64, 0.
            if (otherState.m_60713_(state.m_60734_())
                    && otherState.m_61143_(ChestBlock.f_51479_) != ChestType.SINGLE
                    && otherState.m_61143_(ChestBlock.f_51479_) != state.m_61143_(ChestBlock.f_51479_)
                    && otherState.m_61143_(ChestBlock.f_51478_) == state.m_61143_(ChestBlock.f_51478_)
                    && other.compareTo(identity) < 0) {
                identity = other;
            }
        }
        Optional<IItemHandler> handler = InventoryTransfer.at(level, source.position, source.side);
        if (handler.isEmpty()) {
            return Optional.empty();
        }
        // Only a 54-slot handler keeps the shared chest identity. Any other size falls back to the
        // source's own position, so it is not merged with its partner.
        if (handler.get().getSlots() != 54) {
            identity = source.position;
        }
        return Optional.of(new Resolved(handler.get(), identity));
    }

    public static boolean sameInventory(Level level, Source first, Source second) {
        // Equal positions count as the same inventory without resolving, even when the sides
        // differ.
        if (first.position.equals(second.position)) {
            return true;
        }
        Optional<Resolved> left = resolve(level, first);
        Optional<Resolved> right = resolve(level, second);
        return left.isPresent() && right.isPresent() && left.get().identity.equals(right.get().identity);
    }

    public static Snapshot read(Level level, List<Source> sources, int slotLimit) {
        return readResolved(sources, slotLimit, source -> resolve(level, source));
    }

    /**
     * read passes resolve bound to a level as the resolver. Slots are read from index 0 up to the
     * remaining budget, and a negative limit acts as 0. For example, with a limit of 60 and
     * handlers of 54 and 27 slots, all 54 slots then the first 6 are read, slotsRead is 60 and
     * omitted is true.
     */
    static Snapshot readResolved(List<Source> sources, int slotLimit,
            Function<Source, Optional<Resolved>> resolver) {
        int remaining = Math.max(0, slotLimit);
        int slotsRead = 0;
        boolean omitted = false;
        Map<ItemKey, Entry> aggregated = new LinkedHashMap<>();
        Set<Object> seen = new HashSet<>();
        for (Source source : sources) {
            Optional<Resolved> resolved = resolver.apply(source);
            // A repeated identity is skipped, so a double chest linked through both halves is
            // counted once.
            if (resolved.isEmpty() || !seen.add(resolved.get().identity())) {
                continue;
            }
            IItemHandler handler = resolved.get().handler();
            int slots = Math.max(0, handler.getSlots());
            int allowed = Math.min(slots, remaining);
            omitted |= slots > allowed;
            for (int slot = 0; slot < allowed; slot++) {
                ItemStack stack = handler.getStackInSlot(slot);
                if (stack.m_41619_()) {
                    continue;
                }
                ItemKey key = new ItemKey(stack);
                Entry existing = aggregated.get(key);
                // Replacing the entry keeps its key's first-seen place in the LinkedHashMap, so
                // stacks of 64 and 32 with the same item and tag give one entry of 96 at the first
                // one's position.
                long amount = (existing == null ? 0L : existing.amount) + stack.m_41613_();
                aggregated.put(key, new Entry(stack, amount));
            }
            remaining -= allowed;
            slotsRead += allowed;
        }
        return new Snapshot(new ArrayList<>(aggregated.values()), slotsRead, omitted);
    }
}
