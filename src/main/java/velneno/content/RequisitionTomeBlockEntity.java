/*
 * Holds one tome's state: the linked inventarium position, two crystal-eye slots with ghost flags,
 * the identity of the request book last used, and a ScribePower counter. On the server, tick drops
 * a link the core no longer confirms, drains Order vis through VisNetHandler while core()
 * resolves, and copies the power result into the block's POWERED property; on the client it only
 * drives the page animation and sound. request and cancel pass through core(), which checks the
 * link on every call, and removed() undoes requests and links, deferring to CourierCleanupData
 * when the core is not loaded.
 */
package velneno.content;

import velneno.logic.RequisitionAnimation;
import velneno.logic.ScribePower;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;

import tc4revival.content.ItemMirrorBlockEntity;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.visnet.VisNetHandler;

public final class RequisitionTomeBlockEntity extends BlockEntity implements InventariumMemoryUser {
    /**
     * Raw stored link; it can name an unloaded or stale position, so readers other than tick and
     * removed go through core().
     */
    private BlockPos core;
    // Ghost eyes are configuration copies; they are never handed back or dropped as items.
    private final boolean[] ghostEyes = new boolean[] {false, false};
    /**
     * Slot 0 is the input mirror used by deposit, slot 1 the output mirror returned by
     * outputMirror; both start empty.
     */
    private final ItemStack[] mirrorEyes = new ItemStack[] {ItemStack.f_41583_, ItemStack.f_41583_};
    /**
     * Identity of the core's request book at the last request; removed() compares it so it does
     * not cancel against a different book.
     */
    private UUID requestBook;
    private final ScribePower power = new ScribePower();
    public final RequisitionAnimation animation = new RequisitionAnimation();

    public RequisitionTomeBlockEntity(BlockPos pos, BlockState state) {
        super(Content.REQUISITION_TOME_TILE.get(), pos, state);
    }

    @Override public BlockPos linkedCore() { return core; }

    @Override
    public void linkCore(BlockPos position) {
        // Passing null clears the link; every change is followed by m_6596_ so it is saved.
        core = position == null ? null : position.m_7949_();
        m_6596_();
    }

    /**
     * Returns the block entity at the eye's linked position only on a ServerLevel, in the same
     * dimension and within the 25.0 limit on m_123331_; mirrorStatus and installMirror use the
     * same limit, so all three agree on range.
     */
    public BlockEntity mirror(int role) {
        if (!(f_58857_ instanceof ServerLevel server)
            || !(mirrorEyes[role].m_41720_() instanceof CrystalEyeItem eye)) {
            return null;
        }
        GlobalPos linked = eye.linkedPosition(mirrorEyes[role]).orElse(null);
        if (linked == null || !linked.m_122640_().equals(f_58857_.m_46472_())
            || linked.m_122646_().m_123331_(f_58858_) > 25.0) {
            return null;
        }
        BlockEntity target = MirrorDelivery.resolve(server, linked);
        // The resolved target is returned only when MirrorDelivery.output accepts it, otherwise
        // null.
        return MirrorDelivery.output(target) ? target : null;
    }

    public ItemStack mirrorEye(int index) { return mirrorEyes[index].m_41777_(); }

    /**
     * Ignored on the client, for an index outside 0..1, when m_36326_ is false, or when selected
     * is neither empty nor a crystal eye.
     */
    public void configureEye(int index, ItemStack selected, Player player) {
        if (f_58857_ == null || f_58857_.f_46443_ || index < 0 || index > 1 || !player.m_36326_()
            || !(selected.m_41619_() || selected.m_41720_() instanceof CrystalEyeItem)) {
            return;
        }
        // A real eye already in the slot goes back to the player before being overwritten; a ghost
        // eye is simply discarded.
        if (!ghostEyes[index] && !mirrorEyes[index].m_41619_()) {
            player.m_150109_().m_150079_(mirrorEyes[index].m_41777_());
        }
        // Only one item of selected is copied in and selected is left as it is, which is why the
        // slot is marked ghost; an empty selected clears the slot.
        mirrorEyes[index] = selected.m_255036_(1);
        ghostEyes[index] = true;
        m_6596_();
    }

    // 0: empty slot, 1: linked mirror, 2: eye unlinked or out of range, 3: unresolved target, 4: unlinked mirror
    public int mirrorStatus(int index) {
        ItemStack stack = mirrorEyes[index];
        if (stack.m_41619_()) {
            return 0;
        }
        // An item that is not a crystal eye counts like an unlinked eye and gives 2.
        GlobalPos linked = stack.m_41720_() instanceof CrystalEyeItem eye
            ? eye.linkedPosition(stack).orElse(null) : null;
        if (linked == null || f_58857_ == null || !linked.m_122640_().equals(f_58857_.m_46472_())
            || linked.m_122646_().m_123331_(f_58858_) > 25.0) {
            return 2;
        }
        // Resolving needs a ServerLevel, so a client copy stops at 3 after the range checks.
        if (!(f_58857_ instanceof ServerLevel server)) {
            return 3;
        }
        BlockEntity target = MirrorDelivery.resolve(server, linked);
        if (target instanceof ItemMirrorBlockEntity mirror) {
            return mirror.linked() ? 1 : 4;
        }
        // A multi delivery mirror falls through to 3.
        if (target instanceof DeliveryMirrorBlockEntity delivery && !delivery.multi()) {
            return delivery.target() != null ? 1 : 4;
        }
        return 3;
    }

    public BlockEntity outputMirror() { return mirror(1); }

    /**
     * Places a real eye from the hand into slot 1 when m_6144_ is true, else slot 0; for example,
     * holding 3 linked eyes with slot 0 empty leaves 1 in the slot and 2 in the hand.
     */
    public boolean installMirror(Player player, InteractionHand hand) {
        if (!(f_58857_ instanceof ServerLevel server) || !player.m_36326_()) {
            return false;
        }
        ItemStack selected = player.m_21120_(hand);
        if (!(selected.m_41720_() instanceof CrystalEyeItem eye)) {
            return false;
        }
        GlobalPos linked = eye.linkedPosition(selected).orElse(null);
        int role = player.m_6144_() ? 1 : 0;
        // An occupied slot is never swapped; the eye must be linked, in range and resolve to a
        // target MirrorDelivery.output accepts.
        if (!mirrorEyes[role].m_41619_() || linked == null
            || !linked.m_122640_().equals(f_58857_.m_46472_())
            || linked.m_122646_().m_123331_(f_58858_) > 25.0
            || !MirrorDelivery.output(MirrorDelivery.resolve(server, linked))) {
            return false;
        }
        mirrorEyes[role] = selected.m_255036_(1);
        ghostEyes[role] = false;
        selected.m_41774_(1);
        m_6596_();
        player.m_5661_(Component.m_237115_(role == 0
            ? "message.velneno.mirror.input" : "message.velneno.mirror.output"), true);
        return true;
    }

    /**
     * Real eyes go to the player's inventory, ghost eyes vanish, and both slots end empty.
     */
    public void removeMirrors(Player player) {
        for (int i = 0; i < mirrorEyes.length; i++) {
            if (!ghostEyes[i]) {
                player.m_150109_().m_150079_(mirrorEyes[i]);
            }
            mirrorEyes[i] = ItemStack.f_41583_;
        }
        m_6596_();
    }

    public ItemStack deposit(ItemStack stack) {
        // On the client, while unpowered, or without a resolving core, nothing is stored and a
        // copy of the whole stack comes back.
        if (!(f_58857_ instanceof ServerLevel server) || !powered() || core() == null) {
            return stack.m_41777_();
        }
        BlockEntity source = mirror(0);
        if (source instanceof ItemMirrorBlockEntity item) {
            BlockEntity other = MirrorDelivery.resolve(server, item.destination());
            // The input item mirror counts only if its destination resolves to a linked item
            // mirror whose own destination points back to it, a link in both directions.
            if (!(other instanceof ItemMirrorBlockEntity mirror)
                || !mirror.linked()
                || !GlobalPos.m_122643_(f_58857_.m_46472_(), item.m_58899_()).equals(mirror.destination())) {
                return stack.m_41777_();
            }
            // Inserts for real into slot 0 of the mirror's item handler; without that capability
            // the whole stack comes back as a copy.
            return item.getCapability(ForgeCapabilities.ITEM_HANDLER)
                .map(handler -> handler.insertItem(0, stack, false))
                .orElseGet(stack::m_41777_);
        }
        return source instanceof DeliveryMirrorBlockEntity delivery
            ? delivery.insert(stack, false) : stack.m_41777_();
    }
    public boolean powered() { return power.powered(); }

    /**
     * Null unless the link is set and loaded, holds an InventariumBlockEntity, that entity lists
     * this tome as a memory user, and its capacity is loaded.
     */
    public InventariumBlockEntity core() {
        return f_58857_ == null || core == null || !f_58857_.m_46805_(core)
            || !(f_58857_.m_7702_(core) instanceof InventariumBlockEntity inventarium)
            || !inventarium.hasMemoryUser(f_58858_) || !inventarium.capacity().loaded() ? null : inventarium;
    }

    /**
     * Accepts only 1 to 64 batches and a non-empty template, on the server, with power and a
     * resolving core; returns whether the request was placed.
     */
    public boolean request(ItemStack template, int batches) {
        InventariumBlockEntity inventarium = core();
        if (f_58857_ == null || f_58857_.f_46443_ || inventarium == null || !powered()
            || template.m_41619_() || batches <= 0 || batches > 64) {
            return false;
        }
        // Pending cleanup queued by removed() of other tomes is applied to this core first; the
        // cast holds because f_46443_ was checked false above.
        CourierCleanupData.get((ServerLevel) f_58857_).apply(inventarium);
        requestBook = inventarium.requests().identity();
        m_6596_();
        inventarium.requests().request(template,
            GlobalPos.m_122643_(f_58857_.m_46472_(), f_58858_), batches);
        return true;
    }

    /**
     * Server only: real eyes are dropped at the tome through Block.m_49840_, ghost eyes are
     * discarded.
     */
    public void removed() {
        if (!(f_58857_ instanceof ServerLevel server)) {
            return;
        }
        for (int i = 0; i < mirrorEyes.length; i++) {
            if (!ghostEyes[i]) {
                Block.m_49840_(f_58857_, f_58858_, mirrorEyes[i]);
            }
            mirrorEyes[i] = ItemStack.f_41583_;
        }
        if (core == null) {
            return;
        }
        if (f_58857_.m_46805_(core)
            && f_58857_.m_7702_(core) instanceof InventariumBlockEntity inventarium) {
            // Requests are cancelled only if no book was recorded or the core still uses the
            // recorded book, so a replaced book keeps its entries.
            if (requestBook == null || requestBook.equals(inventarium.requests().identity())) {
                inventarium.requests().cancelDestination(GlobalPos.m_122643_(f_58857_.m_46472_(), f_58858_));
            }
            inventarium.unlinkMemory(f_58858_);
        } else if (requestBook != null) {
            CourierCleanupData.get(server).removeTerminal(core, requestBook, f_58858_);
        }
    }

    /**
     * Uses the same guards as request, so invalid input is silently ignored rather than reported.
     */
    public void cancel(ItemStack template, int batches) {
        InventariumBlockEntity inventarium = core();
        if (f_58857_ == null || f_58857_.f_46443_ || inventarium == null || !powered()
            || template.m_41619_() || batches <= 0 || batches > 64) {
            return;
        }
        inventarium.requests().cancel(new RequestedItem(template),
            GlobalPos.m_122643_(f_58857_.m_46472_(), f_58858_), batches);
    }

    public static void tick(Level level, BlockPos position, BlockState state, RequisitionTomeBlockEntity self) {
        if (level.f_46443_) {
            // animation.tick gets POWERED and the level's random source; when it returns true a
            // quiet page sound plays above the block centre.
            if (self.animation.tick(state.m_61143_(RequisitionTomeBlock.POWERED), level.f_46441_::m_188503_)) {
                level.m_7785_(position.m_123341_() + 0.5, position.m_123342_() + 1.0, position.m_123343_() + 0.5,
                    SoundEvent.m_262824_(new ResourceLocation("thaumcraft", "page")),
                    SoundSource.BLOCKS, 0.1F, 0.9F + level.f_46441_.m_188501_() * 0.1F, false);
            }
            return;
        }
        // A link is dropped only when the core's position is loaded and the block there is gone or
        // no longer lists this tome; an unloaded core keeps the link.
        if (self.core != null && level.m_46805_(self.core)
            && (!(level.m_7702_(self.core) instanceof InventariumBlockEntity inventarium)
                || !inventarium.hasMemoryUser(position))) {
            self.linkCore(null);
        }
        int before = self.power.remaining();
        // power.tick learns whether a core resolves and receives a callback that drains Order vis
        // at this position.
        self.power.tick(self.core() != null, amount ->
            VisNetHandler.drainVis(level, position, Aspect.ORDER, amount));
        // Saving is requested only when the remaining count actually changed.
        if (before != self.power.remaining()) {
            self.m_6596_();
        }
        // The state is rewritten only on a mismatch; since it stays the same block, m_6810_ on the
        // block does not call removed().
        if (state.m_61143_(RequisitionTomeBlock.POWERED) != self.powered()) {
            level.m_7731_(position, state.m_61124_(RequisitionTomeBlock.POWERED, self.powered()), 3);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Both slots and both ghost flags are always written, empty stacks included, so loading
        // restores the exact slot layout.
        for (int i = 0; i < mirrorEyes.length; i++) {
            tag.m_128365_("MirrorEye" + i, mirrorEyes[i].m_41739_(new CompoundTag()));
            tag.m_128379_("GhostEye" + i, ghostEyes[i]);
        }
        if (requestBook != null) {
            tag.m_128362_("RequestBook", requestBook);
        }
        if (core != null) {
            tag.m_128365_("Core", NbtUtils.m_129224_(core));
        }
        tag.m_128405_("PoweredTicks", power.remaining());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        for (int i = 0; i < mirrorEyes.length; i++) {
            // A slot saved empty loads back empty, and a missing ghost flag reads as false.
            mirrorEyes[i] = ItemStack.m_41712_(tag.m_128469_("MirrorEye" + i));
            ghostEyes[i] = tag.m_128471_("GhostEye" + i);
        }
        requestBook = tag.m_128403_("RequestBook") ? tag.m_128342_("RequestBook") : null;
        // Core is read only when present with the expected tag type; otherwise the link is
        // cleared.
        core = tag.m_128425_("Core", 10) ? NbtUtils.m_129239_(tag.m_128469_("Core")) : null;
        power.restore(tag.m_128451_("PoweredTicks"));
    }

}
