/*
 * Routes item stacks pushed in through a one-slot item-handler capability. In the single form,
 * stacks go through MirrorDelivery.enqueue to the mirror that the socketed crystal eye points at.
 * In the multi form, stacks are matched against the open requests of the linked Inventarium
 * controller, claimed in its ledger and delivered through MirrorDelivery.requested. Stacks given
 * back through insertOutput wait in a queue, and the server tick ejects them one item at a time as
 * item entities. The eye, the core link and the queue are saved to NBT, and removed() drops them
 * into the world.
 */
package velneno.content;

import velneno.logic.RequestLedger;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;

import tc4revival.content.ItemMirrorBlockEntity;

/** Delivery endpoint that sends inserted items through a socketed crystal eye, or in its multi form to pending Inventarium requests. */
public final class DeliveryMirrorBlockEntity extends BlockEntity implements InventariumMemoryUser {
    /**
     * Empty means no eye is socketed; installEye fills it only while it is empty and stores a
     * single item.
     */
    private ItemStack eye = ItemStack.f_41583_;
    /**
     * Kept as an immutable copy; it is only consulted through core(), which requires the multi
     * form.
     */
    private BlockPos core;
    /**
     * Stacks waiting to be ejected by tick, persisted under "Output".
     */
    private final List<ItemStack> output = new ArrayList<>();
    /**
     * The slot always reads as empty and refuses extraction, so other blocks can only push items,
     * and every push goes straight to insert.
     */
    private final IItemHandler handler = new IItemHandler() {
        public int getSlots() {
            return 1;
        }
        public ItemStack getStackInSlot(int slot) {
            return ItemStack.f_41583_;
        }
        public int getSlotLimit(int slot) {
            return 64;
        }
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot == 0;
        }
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return ItemStack.f_41583_;
        }
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // A copy of the whole stack is returned for any other slot, meaning nothing was
            // accepted.
            return slot == 0 ? insert(stack, simulate) : stack.m_41777_();
        }
    };
    /**
     * Replaced in reviveCaps, because invalidateCaps leaves this instance unusable.
     */
    private LazyOptional<IItemHandler> capability = LazyOptional.of(() -> handler);

    public DeliveryMirrorBlockEntity(BlockPos pos, BlockState state) {
        super(Content.DELIVERY_MIRROR_TILE.get(), pos, state);
    }

    public boolean multi() {
        // The form is read from the current block, so one entity class serves both variants.
        return m_58900_().m_60734_() instanceof DeliveryMirrorBlock variant && variant.multi;
    }

    /**
     * Guards world changes: server level, not removed, chunk loaded, still the entity at its own
     * position, and running on the server thread.
     */
    private boolean live() {
        return f_58857_ instanceof ServerLevel
                && !m_58901_()
                && f_58857_.m_46805_(f_58858_)
                && f_58857_.m_7702_(f_58858_) == this
                && f_58857_.m_7654_().m_18695_();
    }

    @Override
    public BlockPos linkedCore() {
        return core;
    }

    @Override
    public void linkCore(BlockPos position) {
        // Null clears the link; m_7949_ keeps an immutable copy, so a mutable position passed in
        // cannot shift afterwards.
        core = position == null ? null : position.m_7949_();
        m_6596_();
    }

    /**
     * Null on any failed check: not the multi form, no link, unloaded core, a different entity
     * there, a controller that does not list this position as a memory user, or capacity not
     * loaded. insert treats null as rejecting the whole stack.
     */
    public InventariumBlockEntity core() {
        return multi()
                && f_58857_ != null
                && core != null
                && f_58857_.m_46805_(core)
                && f_58857_.m_7702_(core) instanceof InventariumBlockEntity controller
                && controller.hasMemoryUser(f_58858_)
                && controller.capacity().loaded()
                ? controller
                : null;
    }

    public ItemMirrorBlockEntity target() {
        // Resolved from the eye on every call, so a mirror that became unlinked after the eye was
        // installed yields null.
        if (!(f_58857_ instanceof ServerLevel server) || !(eye.m_41720_() instanceof CrystalEyeItem eyeItem)) return null;
        BlockEntity candidate = eyeItem.linkedPosition(eye)
                .map(position -> MirrorDelivery.resolve(server, position))
                .orElse(null);
        return candidate instanceof ItemMirrorBlockEntity mirror && mirror.linked() ? mirror : null;
    }

    public void installEye(Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        // Only one eye may be socketed, and never in the multi form.
        if (!live() || multi() || !eye.m_41619_() || !(held.m_41720_() instanceof CrystalEyeItem eyeItem)) return;
        BlockEntity candidate = eyeItem.linkedPosition(held)
                .map(position -> MirrorDelivery.resolve((ServerLevel) f_58857_, position))
                .orElse(null);
        // The link is checked before anything is taken, so an eye aimed at an unlinked mirror
        // stays in the player's hand.
        if (!(candidate instanceof ItemMirrorBlockEntity mirror) || !mirror.linked()) return;
        // Keeps a one-item copy and then shrinks the held stack; holding 3 eyes leaves 2.
        eye = held.m_255036_(1);
        held.m_41774_(1);
        m_6596_();
        // Flag 3 updates neighbours and clients, so the socketed state shows.
        f_58857_.m_7731_(f_58858_, m_58900_().m_61124_(DeliveryMirrorBlock.SOCKETED, true), 3);
    }

    public void removeEye(Player player) {
        if (!live() || eye.m_41619_()) return;
        player.m_150109_().m_150079_(eye);
        eye = ItemStack.f_41583_;
        m_6596_();
        f_58857_.m_7731_(f_58858_, m_58900_().m_61124_(DeliveryMirrorBlock.SOCKETED, false), 3);
    }

    /**
     * Live single form accepts everything and reports empty, queueing a copy only when not
     * simulating; otherwise a copy of the input is returned, meaning rejection.
     */
    public ItemStack insertOutput(ItemStack stack, boolean simulate) {
        if (!live() || multi()) return stack.m_41777_();
        if (!simulate && !stack.m_41619_()) {
            output.add(stack.m_41777_());
            m_6596_();
        }
        return ItemStack.f_41583_;
    }

    public ItemStack insert(ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        if (!live()) return stack.m_41777_();
        // In the single form, the result of enqueue is returned as it is.
        if (!multi()) return MirrorDelivery.enqueue(target(), stack, simulate);

        // Multi form: requests are walked in ledger order, and each one for the same item is
        // offered its open amount, dry-run against the destination, then claimed and delivered for
        // real.
        InventariumBlockEntity controller = core();
        if (controller == null) return stack.m_41777_();
        ItemStack remaining = stack.m_41777_();
        RequestedItem requestedItem = new RequestedItem(stack);
        for (RequestLedger.Request<RequestedItem, GlobalPos> request : controller.requests().requests()) {
            if (remaining.m_41619_()) break;
            if (!request.item().equals(requestedItem)) continue;
            // Sums every outstanding claim for this item and destination, so that already-reserved
            // items are not offered twice.
            long claimed = controller.requests().claims().stream()
                    .filter(claim -> claim.item().equals(requestedItem)
                            && claim.destination().equals(request.destination()))
                    .mapToLong(RequestLedger.Claim<RequestedItem, GlobalPos>::amount)
                    .sum();
            // Example: a request of 10 with 4 claimed and 16 remaining offers min(16, 6) = 6; if
            // claims exceed the request, max holds it at 0.
            int acceptedBeforeMirror = (int) Math.min(
                    remaining.m_41613_(), Math.max(0, request.amount() - claimed));
            if (acceptedBeforeMirror == 0) continue;

            ItemStack candidate = remaining.m_255036_(acceptedBeforeMirror);
            // A dry run (simulate true), so the destination's room is known before any claim is
            // made.
            int mirrorOverflow = MirrorDelivery.requested(
                    (ServerLevel) f_58857_, controller, request.destination(), candidate, true).m_41613_();
            int accepted = acceptedBeforeMirror - mirrorOverflow;
            if (accepted == 0) continue;
            // Simulation only shrinks remaining, so that later requests see the reduced stack; the
            // ledger is left untouched.
            if (simulate) {
                remaining.m_41774_(accepted);
                continue;
            }

            Optional<RequestLedger.Claim<RequestedItem, GlobalPos>> claim =
                    controller.requests().claim(requestedItem, request.destination(), accepted);
            // When no claim is granted, this request is skipped and remaining is unchanged.
            if (claim.isEmpty()) continue;
            // The candidate is resized to the amount the ledger actually granted before the real
            // delivery.
            candidate.m_41764_(claim.get().amount());
            ItemStack overflow = MirrorDelivery.requested(
                    (ServerLevel) f_58857_, controller, request.destination(), candidate, false);
            // The count actually moved; a claim of 6 with 2 overflowing reports 4 to finish and
            // shrinks remaining by 4.
            int changed = candidate.m_41613_() - overflow.m_41613_();
            controller.requests().finish(claim.get().id(), changed);
            remaining.m_41774_(changed);
        }
        return remaining;
    }

    /**
     * Delivers against an existing claim. The claim must match both the id and the item, and this
     * mirror's resolved controller must be the one passed in. Input is capped by deliveryLimit,
     * and the method returns how many moved: a stack of 20 with a limit of 8 and an overflow of 3
     * returns 5. The claim is not finished here.
     */
    public int deliverReserved(InventariumBlockEntity controller, long claimId, ItemStack stack) {
        if (!live() || !multi() || core() != controller) return 0;
        Optional<RequestLedger.Claim<RequestedItem, GlobalPos>> claim = controller.requests().claims().stream()
                .filter(value -> value.id() == claimId && value.item().equals(new RequestedItem(stack)))
                .findFirst();
        if (claim.isEmpty()) return 0;

        int requested = controller.requests().deliveryLimit(claimId);
        int input = Math.min(stack.m_41613_(), requested);
        int mirrorOverflow = MirrorDelivery.requested(
                (ServerLevel) f_58857_, controller, claim.get().destination(), stack.m_255036_(input), false).m_41613_();
        return input - mirrorOverflow;
    }

    public static void tick(Level level, BlockPos position, BlockState state, DeliveryMirrorBlockEntity tile) {
        // Every 20 game ticks, the multi form sets SOCKETED to whether core() resolves, and writes
        // the state only when it differs.
        if (tile.multi() && level.m_46467_() % 20L == 0L) {
            boolean linked = tile.core() != null;
            if (state.m_61143_(DeliveryMirrorBlock.SOCKETED) != linked) {
                level.m_7731_(position, state.m_61124_(DeliveryMirrorBlock.SOCKETED, linked), 3);
            }
        }
        if (tile.output.isEmpty()) return;

        // Picks a random queued stack and ejects a single item from it per tick.
        int slot = level.f_46441_.m_188503_(tile.output.size());
        ItemStack stack = tile.output.get(slot);
        Direction facing = state.m_61143_(DeliveryMirrorBlock.FACING);
        // Spawns 0.3 blocks from the centre against the facing and moves it 0.15 along the facing;
        // facing north (z step -1) gives z + 0.8 with a velocity of -0.15.
        ItemEntity entity = new ItemEntity(level,
                position.m_123341_() + 0.5 - facing.m_122429_() * 0.3,
                position.m_123342_() + 0.5 - facing.m_122430_() * 0.3,
                position.m_123343_() + 0.5 - facing.m_122431_() * 0.3,
                stack.m_255036_(1));
        entity.m_20334_(facing.m_122429_() * 0.15, facing.m_122430_() * 0.15, facing.m_122431_() * 0.15);
        entity.m_287199_(20);
        // The item is only taken once the spawn succeeds, so a refused spawn retries on a later
        // tick.
        if (level.m_7967_(entity)) {
            stack.m_41774_(1);
            if (stack.m_41619_()) tile.output.remove(slot);
            tile.m_6596_();
        }
    }

    /**
     * Unlinks from the controller, then drops the eye and the queued output; clearing them
     * afterwards means a repeated call drops nothing.
     */
    public void removed() {
        if (!live()) return;
        if (core != null && f_58857_.m_46805_(core)
                && f_58857_.m_7702_(core) instanceof InventariumBlockEntity controller) {
            controller.unlinkMemory(f_58858_);
        }
        Block.m_49840_(f_58857_, f_58858_, eye);
        for (ItemStack stack : output) Block.m_49840_(f_58857_, f_58858_, stack);
        eye = ItemStack.f_41583_;
        output.clear();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Eye", eye.m_41739_(new CompoundTag()));
        // Core is written only when set, and load restores null when the key is absent.
        if (core != null) tag.m_128365_("Core", NbtUtils.m_129224_(core));
        ListTag items = new ListTag();
        for (ItemStack stored : output) items.add(stored.m_41739_(new CompoundTag()));
        tag.m_128365_("Output", items);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        eye = ItemStack.m_41712_(tag.m_128469_("Eye"));
        core = tag.m_128425_("Core", 10) ? NbtUtils.m_129239_(tag.m_128469_("Core"))
                : null;
        output.clear();
        // 10 is the compound tag type; empty stacks are skipped so that the queue holds only real
        // items.
        for (Tag entry : tag.m_128437_("Output", 10)) {
            ItemStack stack = ItemStack.m_41712_((CompoundTag) entry);
            if (!stack.m_41619_()) output.add(stack);
        }
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capabilityType, Direction side) {
        // Withheld once removed. The side is ignored, so every face gets the same handler.
        return capabilityType == ForgeCapabilities.ITEM_HANDLER && !m_58901_()
                ? capability.cast()
                : super.getCapability(capabilityType, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        capability.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        capability = LazyOptional.of(() -> handler);
    }
}
