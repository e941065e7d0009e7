/*
 * Block entity for a 27-slot chest that pulls items from the inventories next to it, with slot 27
 * holding a filter item. On the server, each enabled side is polled every 10 ticks. A poll
 * compares the source's current contents with the snapshot kept for that side. In mode 0, a rise
 * in an item's count is split among every mode-0 collector around that source through
 * PilferRules.share, and fractional remainders are carried per item as credits. Other modes ask
 * PilferRules.amount how much to take. Players with the storage menu open drive the open flag, lid
 * sound and client lid animation.
 */
package velneno.content;

import velneno.api.GreedyExtractionPermission;
import velneno.logic.PilferRules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.wrapper.RangedWrapper;

public final class GreedyChestBlockEntity extends InventoryBlockEntity implements MenuProvider,
        GreedyExtractionPermission {
    /**
     * Selects the pull rule: 0 shares new arrivals among neighbouring collectors, and other values
     * go through PilferRules.amount. configure and load keep it in 0..3.
     */
    public int mode;

    /**
     * Quantity used when mode is 2 or more; setQuantity, configure and load clamp it to 0..999.
     */
    public int amount = 64;
    /**
     * Share used in modes 0 and 1, kept in 0..1.
     */
    public double fraction = 0.5d;

    /** Sides whose neighbouring inventories are polled. */
    public final boolean[] directions = {true, true, true, true, true, true};

    /**
     * Last seen contents of each side's source. A missing entry makes the next poll of that side
     * only record a baseline.
     */
    private final Map<Direction, List<ItemStack>> snapshots = new EnumMap<>(Direction.class);
    /**
     * Block entity seen at each side's source, used to notice when the source has been replaced.
     */
    private final Map<Direction, BlockEntity> sourceTiles = new EnumMap<>(Direction.class);
    /**
     * Per-item fractional remainders from sharing, looked up by matches. At most 4096 are kept,
     * and the oldest is dropped first.
     */
    private final List<Credit> credits = new ArrayList<>();
    /**
     * Players whose storage menu targets this chest; a non-empty set means the lid is open.
     */
    private final Set<UUID> viewers = new HashSet<>();
    private boolean open;
    /**
     * Storage contents at the last inventory change, used to detect decreases.
     */
    private List<ItemStack> lastContents = List.of();
    /**
     * One bit per direction ordinal. A set bit lets that side pull again even though its source
     * count did not rise.
     */
    private int recheckSides;

    /** Client-only lid animation progress. */
    public float lid;

    /** Previous client lid progress for rendering. */
    public float previousLid;

    /** Ticks left to show the lit pattern after a transfer. */
    public int litTicks;

    /**
     * Automation sees only slots 0..26, so the filter in slot 27 cannot be inserted or extracted
     * through the capability.
     */
    private LazyOptional<IItemHandler> exposed = LazyOptional.of(
            () -> new RangedWrapper(inventory, 0, 27));

    /**
     * Fraction of an item owed to this chest from earlier shares; key is a copy of the stack
     * passed in, stored for matching.
     */
    private static final class Credit {
        final ItemStack key;
        double fraction;

        Credit(ItemStack key) {
            this.key = key.m_255036_(1);
        }
    }

    public GreedyChestBlockEntity(BlockPos pos, BlockState state) {
        // 28 slots: 27 storage slots plus the filter slot 27.
        super(Content.GREEDY_TILE.get(), pos, state, 28);
    }

    /**
     * A fresh view of the storage slots 0..26 on every call.
     */
    public IItemHandler storage() {
        return new RangedWrapper(inventory, 0, 27);
    }

    /**
     * All 28 slots, including the filter, for the menu.
     */
    public IItemHandler menuInventory() {
        return inventory;
    }

    @Override
    protected int slotLimit(int slot) {
        return slot == 27 ? 1 : 64;
    }

    @Override
    protected boolean accepts(int slot, ItemStack stack) {
        // Storage slots take anything the base class allows. Slot 27 takes only a FilterItem whose
        // loaded filter is populated.
        return slot != 27 || stack.m_41720_() instanceof FilterItem
                && ItemFilter.load(stack).populated();
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // Every side gets the same exposed handler; other capabilities fall through to the base
        // class.
        return cap == ForgeCapabilities.ITEM_HANDLER && !m_58901_() ? exposed.cast()
                : super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // An invalidated LazyOptional stays invalid, so reviveCaps must build a new one.
        exposed.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        exposed = LazyOptional.of(() -> new RangedWrapper(inventory, 0, 27));
    }

    @Override
    public boolean allowGreedyExtraction(BlockPos collector, Direction side) {
        // A neighbouring collector may pull from this chest only through a side this chest does
        // not poll itself. Two chests polling each other therefore never pull items back and
        // forth.
        return !directions[side.ordinal()];
    }

    private boolean allowed(BlockPos source, Direction direction) {
        // Positions failing the level's m_46805_ check are refused before the block entity is
        // read.
        if (!f_58857_.m_46805_(source)) return false;
        var tile = f_58857_.m_7702_(source);
        // Refuses a hopper directly below. A source implementing GreedyExtractionPermission is
        // asked, passing this chest's position and the source's side that faces it.
        return (direction != Direction.DOWN || !(tile instanceof HopperBlockEntity))
                && (!(tile instanceof GreedyExtractionPermission guard)
                || guard.allowGreedyExtraction(f_58858_, direction.m_122424_()));
    }

    private ItemFilter filter() {
        // Reloaded from slot 27 on each call; null when no FilterItem is there.
        return stored(27).m_41720_() instanceof FilterItem ? ItemFilter.load(stored(27)) : null;
    }

    private boolean matches(ItemStack a, ItemStack b) {
        ItemFilter f = filter();
        // Without a filter, stacks are compared with ItemStack.m_150942_.
        return f == null ? ItemStack.m_150942_(a, b) : f.matches(a, b);
    }

    private PilferRules.Limit limit(ItemStack key, long source, long here) {
        ItemFilter f = filter();
        // Unlimited without a filter; otherwise the filter computes the limit from its blacklist
        // flag and the source and stored counts.
        return f == null ? PilferRules.Limit.unlimited()
                : f.transferLimit(key, ((FilterItem) stored(27).m_41720_()).blacklist,
                source, here);
    }

    private Credit credit(ItemStack key) {
        // Linear search returning the first credit whose key matches; a new credit is created when
        // none does.
        for (Credit c : credits) if (matches(c.key, key)) return c;
        Credit c = new Credit(key);
        credits.add(c);
        if (credits.size() > 4096) credits.remove(0);
        return c;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, GreedyChestBlockEntity tile) {
        // The client tick only advances the lid and returns before any polling.
        if (tile.litTicks > 0) tile.litTicks--;
        if (level.f_46443_) {
            tile.previousLid = tile.lid;
            // Moves 0.1 per tick toward open or closed, clamped to 0..1, so a full swing takes 10
            // ticks.
            tile.lid = Math.max(0f, Math.min(1f, tile.lid + (tile.open ? 0.1f : -0.1f)));
            return;
        }
        if (level.m_46467_() % 20L == 0L) {
            // Every 20 game ticks, drops viewers who are gone or whose open menu no longer targets
            // this chest.
            tile.viewers.removeIf(id -> {
                Player p = level.m_46003_(id);
                return !(p != null && p.f_36096_ instanceof GreedyChestMenu m
                        && m.tile() == tile);
            });
            tile.updateOpen();
        }
        // Stagger the sides so each one is polled once every 10 ticks.
        for (Direction side : Direction.values()) {
            // Example: at game time 17, only the side with ordinal 3 polls, since 17 + 3 = 20 is a
            // multiple of 10.
            if (tile.directions[side.ordinal()]
                    && Math.floorMod(level.m_46467_() + side.ordinal(), 10) == 0) {
                tile.poll(side);
            }
        }
    }

    private void poll(Direction side) {
        BlockPos sourcePos = f_58858_.m_121945_(side);
        // Dropping the snapshot means the first poll after the source becomes usable again only
        // records a baseline.
        if (!allowed(sourcePos, side)) {
            snapshots.remove(side); sourceTiles.remove(side); return;
        }
        Optional<IItemHandler> found = InventoryTransfer.at(f_58857_, sourcePos, side.m_122424_());
        if (found.isEmpty()) { snapshots.remove(side); sourceTiles.remove(side); return; }
        IItemHandler source = found.get();
        BlockEntity sourceTile = f_58857_.m_7702_(sourcePos);
        // put returns the previous entity, which is compared by identity.
        if (sourceTiles.put(side, sourceTile) != sourceTile) {
            // A different block entity at the source makes the old snapshot meaningless.
            snapshots.remove(side);
        }
        List<ItemStack> current = InventoryTransfer.snapshot(source, true);
        List<ItemStack> last = snapshots.get(side);
        // No earlier snapshot exists, so nothing counts as new yet; this poll only records the
        // baseline.
        if (last == null) { snapshots.put(side, current); return; }

        if (mode == 0) {
            List<GreedyChestBlockEntity> sharing = collectors(sourcePos);
            // Only the first collector around the source splits the arrivals, so they are shared once.
            if (!sharing.isEmpty() && sharing.get(0) == this) distribute(sourcePos, current, last, sharing);
        } else {
            // Each distinct item type, by this chest's matches, is handled once.
            List<ItemStack> types = new ArrayList<>();
            for (ItemStack key : current) {
                if (types.stream().anyMatch(seen -> matches(seen, key))) continue;
                types.add(key);
                long now = InventoryTransfer.count(current, key, this::matches);
                long mine = InventoryTransfer.count(InventoryTransfer.snapshot(storage(), false), key, this::matches);
                long before = InventoryTransfer.count(last, key, this::matches);
                // Skips the type unless the source count rose since the last snapshot or this
                // side's recheck bit is set.
                if (now <= before && (recheckSides & 1 << side.ordinal()) == 0) continue;
                // The amount wanted depends on mode, fraction, amount, the source count, the
                // stored count, the free room and the filter limit.
                int wanted = PilferRules.amount(mode, fraction, amount, now, mine,
                        InventoryTransfer.room(storage(), key, Integer.MAX_VALUE),
                        limit(key, now, mine));
                transfer(source, key, wanted);
            }
        }
        // Re-snapshotting after the transfers keeps items this chest just removed out of the next
        // comparison.
        snapshots.put(side, InventoryTransfer.snapshot(source, true));
        recheckSides &= ~(1 << side.ordinal());
    }

    /**
     * Returns every mode-0 greedy chest touching the source that polls the side facing it and
     * passes its own allowed check. The list is built in Direction.values order, and poll relies
     * on that order to choose one distributor.
     */
    private List<GreedyChestBlockEntity> collectors(BlockPos source) {
        List<GreedyChestBlockEntity> result = new ArrayList<>();
        for (Direction face : Direction.values()) {
            BlockPos target = source.m_121945_(face);
            if (!f_58857_.m_46805_(target)) continue;
            if (f_58857_.m_7702_(target) instanceof GreedyChestBlockEntity g && g.mode == 0
                    && g.directions[face.m_122424_().ordinal()]
                    && g.allowed(source, face.m_122424_())) result.add(g);
        }
        return result;
    }

    private void distribute(BlockPos sourcePos, List<ItemStack> now, List<ItemStack> last,
                            List<GreedyChestBlockEntity> sharing) {
        // Shuffled with a seed from the level's random, so the order in which collectors are
        // served varies between distributions.
        Collections.shuffle(sharing, new Random(f_58857_.f_46441_.m_188505_()));
        List<ItemStack> types = new ArrayList<>();
        for (ItemStack key : now) {
            // Types here are grouped with ItemStack.m_150942_, not with any collector's filter.
            if (types.stream().anyMatch(seen -> ItemStack.m_150942_(seen, key))) continue;
            types.add(key);
            long currentCount = InventoryTransfer.count(now, key, ItemStack::m_150942_);
            long previousCount = InventoryTransfer.count(last, key, ItemStack::m_150942_);
            // Arrivals are the rise in count, clamped to 0..Integer.MAX_VALUE. Example: 12 now and
            // 9 before gives 3; a drop gives 0 and the type is skipped.
            int arrivals = (int) Math.min(Integer.MAX_VALUE,
                    Math.max(0L, currentCount - previousCount));
            if (arrivals == 0) continue;
            double[] fractions = new double[sharing.size()];
            double[] credits = new double[sharing.size()];
            int[] limits = new int[sharing.size()];
            // Each collector's cap is the smaller of its free room and its filter maximum, and it
            // contributes its fraction and current credit for the key.
            for (int i = 0; i < sharing.size(); i++) {
                GreedyChestBlockEntity g = sharing.get(i);
                long mine = InventoryTransfer.count(InventoryTransfer.snapshot(g.storage(), false),
                        key, g::matches);
                long sourceAmount = InventoryTransfer.count(now, key, g::matches);
                limits[i] = (int) Math.min(
                        InventoryTransfer.room(g.storage(), key, Integer.MAX_VALUE),
                        g.limit(key, sourceAmount, mine).maximum());
                fractions[i] = g.fraction;
                credits[i] = g.credit(key).fraction;
            }
            PilferRules.Share share = PilferRules.share(arrivals, (int) Math.min(Integer.MAX_VALUE, currentCount),
                    fractions, limits, credits);
            int[] gifts = share.amounts();
            double[] updatedCredits = share.remainders();
            for (int i = 0; i < sharing.size(); i++) {
                GreedyChestBlockEntity g = sharing.get(i);
                // The new remainder is written back, so fractional shares accumulate over later
                // arrivals.
                g.credit(key).fraction = updatedCredits[i];
                g.m_6596_();
                // The direction from the source toward g, so the source is opened on the side that
                // faces g.
                Direction face = directionTo(g.f_58858_, sourcePos).m_122424_();
                InventoryTransfer.at(f_58857_, sourcePos, face).ifPresent(source ->
                        g.transfer(source, key, gifts[sharing.indexOf(g)]));
            }
        }
        // Refresh every collector's snapshot once all transfers are done, so the moved items
        // are not taken for new arrivals on the next poll.
        for (GreedyChestBlockEntity g : sharing) {
            Direction side = directionTo(g.f_58858_, sourcePos);
            InventoryTransfer.at(f_58857_, sourcePos, side.m_122424_()).ifPresent(source ->
                    g.snapshots.put(side, InventoryTransfer.snapshot(source, true)));
        }
    }

    /**
     * Builds a direction from the coordinate difference, so the two positions are expected to be
     * adjacent.
     */
    private static Direction directionTo(BlockPos from, BlockPos to) {
        return Direction.m_122378_(to.m_123341_() - from.m_123341_(), to.m_123342_() - from.m_123342_(),
                to.m_123343_() - from.m_123343_());
    }

    private void transfer(IItemHandler source, ItemStack key, int amount) {
        // Moves up to amount matching items. Stacks handed to the callback are dropped into the
        // world at the chest's centre.
        int moved = InventoryTransfer.move(source, storage(), key, amount, this::matches,
                stack -> Containers.m_18992_(f_58857_, f_58858_.m_123341_() + 0.5,
                        f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5, stack));
        // Lights the pattern for 5 ticks and syncs, but only when something actually moved.
        if (moved > 0) { litTicks = 5; sync(); }
    }

    /**
     * In modes 0 and 1, value is a percentage: 25 becomes 0.25 and credits are cleared. In modes 2
     * and 3, it is truncated to an int and clamped to 0..999.
     */
    public void setQuantity(double value) {
        if (mode < 2) {
            fraction = Math.max(0d, Math.min(1d, value / 100d));
            credits.clear();
        } else amount = Math.max(0, Math.min(999, (int) value));
        m_6596_();
    }

    /**
     * Buttons 0–5 toggle a side and reset its snapshot. Buttons 6 and 14 step the mode forward or
     * back with wrap, so mode 0 with button 14 becomes 3. Buttons 7 and 8 change the fraction by
     * −0.05 or +0.05. Buttons 9 and 10 change the amount by −1 or +1. Buttons 11–13 set a third, a
     * sixth or a half.
     */
    public void configure(int button) {
        if (button < 6) {
            directions[button] = !directions[button];
            snapshots.remove(Direction.values()[button]);
        } else if (button == 6 || button == 14) {
            mode = Math.floorMod(mode + (button == 6 ? 1 : -1), 4);
            snapshots.clear();
        } else if (button == 7 || button == 8) {
            fraction = Math.max(0d, Math.min(1d, fraction + (button == 7 ? -0.05d : 0.05d)));
            credits.clear();
        } else if (button == 9 || button == 10) {
            amount = Math.max(0, Math.min(999, amount + (button == 9 ? -1 : 1)));
        } else if (button >= 11 && button <= 13) {
            fraction = button == 11 ? 1d / 3d : button == 12 ? 1d / 6d : 0.5d;
            credits.clear();
        }
        sync();
    }

    public void viewer(Player player, boolean added) {
        // Viewers are tracked on the server only.
        if (f_58857_.f_46443_) return;
        if (added) viewers.add(player.m_20148_());
        else viewers.remove(player.m_20148_());
        updateOpen();
    }

    private void updateOpen() {
        boolean next = !viewers.isEmpty();
        // Sync and sound happen only when the open state actually flips.
        if (next == open) return;
        open = next;
        sync();
        // Pitch varies between 0.9 and 1.0.
        f_58857_.m_5594_(null, f_58858_, open ? SoundEvents.f_11749_ : SoundEvents.f_11747_,
                SoundSource.BLOCKS, 0.5f, 0.9f + f_58857_.f_46441_.m_188501_() * 0.1f);
    }

    @Override
    protected void inventoryChanged() {
        super.inventoryChanged();
        // Any decrease in stored items makes every side recheck its source.
        List<ItemStack> next = InventoryTransfer.snapshot(storage(), false);
        // Checks only keys that were stored before. Example: stone dropping from 10 to 7 sets all
        // six bits, so every side may pull again without new arrivals.
        for (ItemStack key : lastContents) {
            if (InventoryTransfer.count(next, key, ItemStack::m_150942_)
                    < InventoryTransfer.count(lastContents, key, ItemStack::m_150942_)) {
                recheckSides = 0b111111;
                break;
            }
        }
        lastContents = next;
        if (f_58857_ != null && !f_58857_.f_46443_) {
            // Let comparators see storage changes.
            f_58857_.m_46717_(f_58858_, m_58900_().m_60734_());
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Mode", mode);
        tag.m_128405_("Amount", amount);
        tag.m_128347_("Fraction", fraction);
        // Bit i is the direction with ordinal i; only DOWN and UP enabled gives 3.
        int mask = 0;
        for (int i = 0; i < 6; i++) if (directions[i]) mask |= 1 << i;
        tag.m_128405_("Directions", mask);
        ListTag saved = new ListTag();
        // Credits at zero or below are not written.
        for (Credit credit : credits) if (credit.fraction > 0d) {
            CompoundTag entry = new CompoundTag();
            entry.m_128365_("Item", credit.key.m_41739_(new CompoundTag()));
            entry.m_128347_("Value", credit.fraction);
            saved.add(entry);
        }
        tag.m_128365_("Credits", saved);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Mode and amount are clamped, and a missing amount or fraction falls back to the field
        // defaults.
        mode = Math.max(0, Math.min(3, tag.m_128451_("Mode")));
        amount = tag.m_128441_("Amount") ? Math.max(0, Math.min(999, tag.m_128451_("Amount"))) : 64;
        fraction = tag.m_128441_("Fraction") ? PilferRules.boundedFraction(tag.m_128459_("Fraction")) : 0.5d;
        // A missing mask means all six sides are enabled.
        int mask = tag.m_128441_("Directions") ? tag.m_128451_("Directions") : 63;
        for (int i = 0; i < 6; i++) directions[i] = (mask & 1 << i) != 0;
        // Runtime state is cleared, so each side's next poll only records a baseline.
        snapshots.clear(); sourceTiles.clear(); credits.clear();
        // Open and Lit come from the update tag built in m_5995_.
        open = tag.m_128471_("Open");
        litTicks = Math.max(0, Math.min(5, tag.m_128451_("Lit")));
        ListTag saved = tag.m_128437_("Credits", 10);
        // Reads at most 4096 entries and keeps only non-empty keys with a finite value strictly
        // between 0 and 1.
        for (int i = 0; i < Math.min(4096, saved.size()); i++) {
            CompoundTag entry = saved.m_128728_(i);
            ItemStack key = ItemStack.m_41712_(entry.m_128469_("Item"));
            double value = entry.m_128459_("Value");
            if (!key.m_41619_() && Double.isFinite(value)
                    && value > 0d && value < 1d) {
                Credit credit = new Credit(key);
                credit.fraction = value;
                credits.add(credit);
            }
        }
        // The current storage becomes the decrease baseline, with no forced rechecks.
        lastContents = InventoryTransfer.snapshot(storage(), false);
        recheckSides = 0;
    }

    /**
     * The update tag adds Open and Lit so the client can animate the lid and the lit pattern.
     */
    @Override public CompoundTag m_5995_() { CompoundTag t=super.m_5995_(); t.m_128379_("Open",open); t.m_128405_("Lit",litTicks); return t; }
    @Override public Component m_5446_() { return m_58900_().m_60734_().m_49954_(); }
    @Override public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) { return new GreedyChestMenu(id, inv, this); }
}
