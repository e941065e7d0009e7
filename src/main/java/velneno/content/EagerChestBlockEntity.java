/*
 * Holds a 31-slot chest inventory and moves items between it and a permitted player's inventory.
 * Slots 0-26 are storage and slots 27-30 hold filter items: slots 27-28 shape what `trade` hands
 * to the player, and slots 29-30 shape what it pulls from them. With no filters, `trade` hands out
 * four fixed items and pulls in anything with a greed aspect. The server keeps the permitted
 * players (saved as UUIDs) and the current menu viewers, and the viewer set decides an open flag
 * that is sent to clients in the update tag. On the client, `tick` animates the lid from that flag
 * and lets it peek toward a nearby player who does not have this chest's menu open.
 */
package velneno.content;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.wrapper.InvWrapper;
import net.minecraftforge.items.wrapper.RangedWrapper;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

public final class EagerChestBlockEntity extends InventoryBlockEntity implements MenuProvider {
    /**
     * `users` are the players allowed to trade and are saved; `viewers` are the players with this
     * chest's normal menu open, kept only in server memory.
     */
    private final Set<UUID> users = new HashSet<>(), viewers = new HashSet<>();
    private boolean open;
    /**
     * `anticipationCooldown` counts client ticks during which the lid does not peek;
     * `sneakingTicks` counts consecutive sneaking ticks of the closest player.
     */
    private int anticipationCooldown, sneakingTicks;
    private UUID closest;
    public float lid, previousLid;
    /**
     * Automation sees only the storage range; this handle is invalidated along with the
     * capabilities and recreated when they are revived.
     */
    private LazyOptional<IItemHandler> exposed = LazyOptional.of(this::storage);

    public EagerChestBlockEntity(BlockPos pos, BlockState state) {
        super(Content.EAGER_TILE.get(), pos, state, 31);
    }

    /**
     * Wraps slots 0-26 only, so item handlers obtained through it cannot reach the filter slots.
     */
    public IItemHandler storage() { return new RangedWrapper(inventory, 0, 27); }

    /**
     * The menu gets the full 31-slot inventory so that it can show the filter slots.
     */
    public IItemHandler menuInventory() { return inventory; }

    // Slots 27-30 hold single filter items
    @Override protected int slotLimit(int slot) { return slot >= 27 ? 1 : 64; }

    @Override
    protected boolean accepts(int slot, ItemStack stack) {
        // Filter slots accept only a FilterItem whose loaded filter is populated; storage slots
        // accept any item here.
        return slot < 27 || (stack.m_41720_() instanceof FilterItem && ItemFilter.load(stack).populated());
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // The same storage view is offered for every side, and none once the block entity is
        // removed.
        return cap == ForgeCapabilities.ITEM_HANDLER && !m_58901_()
                ? exposed.cast() : super.getCapability(cap, side);
    }

    @Override public void invalidateCaps() { super.invalidateCaps(); exposed.invalidate(); }

    @Override public void reviveCaps() { super.reviveCaps(); exposed = LazyOptional.of(this::storage); }

    public boolean allowed(Player player) { return users.contains(player.m_20148_()); }

    public void allow(Player player, boolean value) {
        if (value) users.add(player.m_20148_());
        else users.remove(player.m_20148_());
        // Every permission change is followed by sync so clients see it.
        sync();
    }

    /**
     * Reads the two filter slots starting at `start`, skipping empty slots and non-filter items,
     * so the list holds zero to two sheets, each with its item's blacklist flag.
     */
    private List<EagerFilters.Sheet> sheets(int start) {
        List<EagerFilters.Sheet> result = new ArrayList<>();
        for (int i = start; i < start + 2; i++) {
            if (stored(i).m_41720_() instanceof FilterItem item) {
                result.add(new EagerFilters.Sheet(ItemFilter.load(stored(i)), item.blacklist));
            }
        }
        return result;
    }

    public void trade(Player player) {
        // Trades only on the server, for a permitted player who is not sneaking or a spectator and
        // whose squared distance to the block centre is at most 64, that is, within eight blocks.
        if (f_58857_ == null || f_58857_.f_46443_ || player.m_6144_() || player.m_5833_()
                || !allowed(player) || player.m_20238_(f_58858_.m_252807_()) > 64) return;
        // Only player slots 0-35, the hotbar and the main rows, take part.
        IItemHandler playerInv = new RangedWrapper(new InvWrapper(player.m_150109_()), 0, 36);
        // Filters in slots 27-28 control what the chest gives, 29-30 what it takes
        List<EagerFilters.Sheet> give = sheets(27);
        List<EagerFilters.Sheet> take = sheets(29);
        int moved = 0;
        // A pass runs when its own filters exist or the other side has none. With only give
        // filters just the give pass runs; with only take filters both take passes run; with no
        // filters all three run on the default rules. Taking first frees player slots for what is
        // given, and taking again afterwards can fill chest slots the give pass emptied.
        if (!take.isEmpty() || give.isEmpty()) moved += exchange(playerInv, storage(), take, false, player);
        if (!give.isEmpty() || take.isEmpty()) moved += exchange(storage(), playerInv, give, true, player);
        if (!take.isEmpty() || give.isEmpty()) moved += exchange(playerInv, storage(), take, false, player);
        // Marks both inventories changed and pushes the player's open menu contents to them.
        player.m_150109_().m_6596_();
        player.f_36096_.m_38946_();
        m_6596_();
        if (moved > 0) {
            // The pitch varies randomly between 0.9 and 1.0.
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11852_, SoundSource.BLOCKS,
                    0.5F, 0.9F + f_58857_.f_46441_.m_188501_() * 0.1F);
        }
    }

    /**
     * For each distinct item found in the source, moves up to a limit into the destination, and
     * returns the total count moved.
     */
    private int exchange(IItemHandler source, IItemHandler destination, List<EagerFilters.Sheet> sheets,
                         boolean giving, Player player) {
        // When taking from the player, the source is read backwards: of the 36 slots, index 0
        // reads slot 35, so the hotbar is reached last.
        IItemHandler ordered = giving ? source : reverse(source);
        List<ItemStack> seen = new ArrayList<>();
        int moved = 0;
        for (ItemStack key : InventoryTransfer.snapshot(ordered, false)) {
            // A key that matches an already handled key under the current sheets is skipped, so
            // each kind of item is moved in a single call.
            if (seen.stream().anyMatch(s -> EagerFilters.matches(sheets, s, key))) continue;
            seen.add(key);
            long maximum;
            if (sheets.isEmpty()) {
                // Without filters: give out building blocks, take in anything with greed aspect
                boolean building = key.m_150930_(Items.f_42329_) || key.m_150930_(Items.f_41905_)
                        || key.m_150930_(Items.f_42594_) || key.m_150930_(Items.f_41832_);
                // Giving passes only the four listed items; taking passes any other item whose
                // greed aspect amount is above zero.
                boolean accepts = giving ? building : !building && new AspectList(key).getAmount(Aspect.GREED) > 0;
                maximum = accepts ? Long.MAX_VALUE : 0;
            } else {
                // The filters compute the limit from full snapshots of both sides; the source is
                // snapshotted unreversed, which holds the same stacks.
                maximum = EagerFilters.limit(sheets, key, InventoryTransfer.snapshot(source, false),
                        InventoryTransfer.snapshot(destination, false));
            }
            // The limit is clamped to int range, so Long.MAX_VALUE becomes Integer.MAX_VALUE. Any
            // stack handed to the last callback is dropped in the world at the player's position.
            moved += InventoryTransfer.move(ordered, destination, key, (int) Math.min(Integer.MAX_VALUE, maximum),
                    (a, b) -> EagerFilters.matches(sheets, a, b),
                    stack -> Containers.m_18992_(f_58857_, player.m_20185_(), player.m_20186_(), player.m_20189_(), stack));
        }
        return moved;
    }

    /**
     * Presents the same slots in reverse order: each method maps index i to getSlots() - 1 - i and
     * delegates.
     */
    private static IItemHandler reverse(IItemHandler source) {
        return new IItemHandler() {
            @Override public int getSlots() { return source.getSlots(); }
            private int slot(int index) { return getSlots() - 1 - index; }
            @Override public ItemStack getStackInSlot(int index) { return source.getStackInSlot(slot(index)); }
            @Override public ItemStack insertItem(int index, ItemStack stack, boolean simulate) { return source.insertItem(slot(index), stack, simulate); }
            @Override public ItemStack extractItem(int index, int amount, boolean simulate) { return source.extractItem(slot(index), amount, simulate); }
            @Override public int getSlotLimit(int index) { return source.getSlotLimit(slot(index)); }
            @Override public boolean isItemValid(int index, ItemStack stack) { return source.isItemValid(slot(index), stack); }
        };
    }

    public void viewer(Player player, boolean value) {
        // Only the server tracks viewers; each change re-evaluates the open flag.
        if (f_58857_.f_46443_) return;
        if (value) viewers.add(player.m_20148_());
        else viewers.remove(player.m_20148_());
        updateOpen();
    }

    private void updateOpen() {
        boolean value = !viewers.isEmpty();
        // Syncs and plays the open or close sound only when the flag actually flips, so repeated
        // viewer changes without a flip do nothing.
        if (value == open) return;
        open = value;
        sync();
        f_58857_.m_5594_(null, f_58858_, open ? SoundEvents.f_11749_ : SoundEvents.f_11747_,
                SoundSource.BLOCKS, 0.5F, 1.0F);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, EagerChestBlockEntity tile) {
        if (level.f_46443_) {
            tile.previousLid = tile.lid;
            // Moves the lid 0.1 per tick toward the open flag, clamped to 0-1, so a full swing
            // takes ten ticks.
            tile.lid = Math.max(0.0F, Math.min(1.0F, tile.lid + (tile.open ? 0.1F : -0.1F)));
            if (tile.anticipationCooldown > 0) tile.anticipationCooldown--;
            else if (!tile.open && tile.lid < 0.01F) {
                // Lid peeks open as the nearest player approaches; sneaking slowly closes it again
                Player player = level.m_45924_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), 7, false);
                UUID id = player == null ? null : player.m_20148_();
                // A change of nearest player, including to none, restarts the sneaking count.
                if (!Objects.equals(tile.closest, id)) { tile.closest = id; tile.sneakingTicks = 0; }
                // The peek applies only when the player does not have this chest's own menu open.
                if (player != null && (!(player.f_36096_ instanceof EagerChestMenu menu) || menu.tile() != tile)) {
                    boolean sneak = player.m_6144_();
                    HitResult hit = player.m_19907_(7, 0.0F, false);
                    boolean looking = hit instanceof BlockHitResult blockHit && blockHit.m_82425_().equals(pos);
                    double distance = player.m_20275_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
                    // The distance is squared and the player is within seven blocks, so the angle
                    // is at most 50/800. For example, a squared distance of 10 gives 40/800 = 0.05
                    // while looking, or 40/1200 ≈ 0.033 otherwise.
                    float angle = (float) (Math.max(50.0 - distance, 0) / (!sneak && looking ? 800 : 1200));
                    if (sneak) {
                        tile.sneakingTicks++;
                        // After 40 sneaking ticks the angle shrinks linearly and reaches zero at
                        // 70 ticks; at 55 ticks it is halved.
                        if (tile.sneakingTicks > 40) angle = Math.max(0, angle * (1 - (tile.sneakingTicks - 40) / 30.0F));
                        // Taking the minimum with previousLid means the lid can only sink while
                        // the player sneaks.
                        tile.lid = Math.min(tile.previousLid, angle);
                    } else {
                        tile.sneakingTicks = 0;
                        tile.lid = angle;
                    }
                }
            }
        } else if (level.m_46467_() % 20 == 0) {
            // Once every 20 game ticks, the server drops viewers who are not found or whose open
            // menu is not this chest's, then re-evaluates the open flag.
            tile.viewers.removeIf(id -> {
                Player p = level.m_46003_(id);
                return p == null || !(p.f_36096_ instanceof EagerChestMenu menu) || menu.tile() != tile;
            });
            tile.updateOpen();
        }
    }

    @Override
    protected void inventoryChanged() {
        super.inventoryChanged();
        // On the server, also notifies neighbours of the block so that output signals read from it
        // update.
        if (f_58857_ != null && !f_58857_.f_46443_) f_58857_.m_46717_(f_58858_, m_58900_().m_60734_());
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ListTag list = new ListTag();
        // Each UUID is written as an int-array tag.
        for (UUID id : users) list.add(NbtUtils.m_129226_(id));
        tag.m_128365_("Users", list);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        users.clear();
        // Type 11 selects int-array entries; any entry whose length is not four is skipped.
        for (Tag raw : tag.m_128437_("Users", 11)) {
            if (((IntArrayTag) raw).m_128648_().length == 4) users.add(NbtUtils.m_129233_(raw));
        }
        boolean next = tag.m_128471_("Open");
        // A change of the open flag suppresses peeking for 200 ticks and forgets the closest
        // player; a tag without "Open" reads as false.
        if (open != next) { anticipationCooldown = 200; closest = null; }
        open = next;
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        // The open flag travels only in the update tag; `m_183515_` does not save it.
        tag.m_128379_("Open", open);
        return tag;
    }

    @Override public Component m_5446_() { return m_58900_().m_60734_().m_49954_(); }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        // The menu opens in normal mode, which registers the player as a viewer.
        return new EagerChestMenu(id, inv, this);
    }
}
