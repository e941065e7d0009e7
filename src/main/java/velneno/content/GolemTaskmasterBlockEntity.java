/*
 * Hands delivery requests from a linked Inventarium to nearby golems. The block entity stores the
 * core position and a link identity. core() only returns the core while it is loaded, still lists
 * this position as a memory user and has loaded capacity, and active follows that result. On each
 * run the server matches pending requests against readable sources for up to six linked, idle fill
 * golems. It claims an amount in the core's request ledger and passes the claim to
 * InventariumDeliveryGoal, and a refused claim is returned through fail.
 */
package velneno.content;

import velneno.logic.RequestLedger;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.items.IItemHandler;

import tc4revival.content.GolemCoreType;
import tc4revival.content.GolemEntity;

public final class GolemTaskmasterBlockEntity extends BlockEntity implements InventariumMemoryUser, GolemLinkDevice {
    private BlockPos core; private UUID identity = UUID.randomUUID(); private int cooldown; private boolean active; public boolean active() { return active; }

    public GolemTaskmasterBlockEntity(BlockPos position, BlockState state) { super(Content.TASKMASTER_TILE.get(), position, state); }
    @Override public BlockPos linkedCore() { return core; }
    /**
     * Stores an immutable copy, so later edits to a mutable position cannot move the link.
     */
    @Override public void linkCore(BlockPos core) { this.core = core == null ? null : core.m_7949_(); m_6596_(); }
    @Override public UUID linkIdentity() { return identity; }
    @Override public void resetLinks() { identity = UUID.randomUUID(); m_6596_(); if (f_58857_ != null && !f_58857_.f_46443_) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3); }
    @Override public CompoundTag m_5995_() { return m_187482_(); }
    public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    @Override public Packet m_58483_() { return getUpdatePacket(); }

    /**
     * Only a real change marks the entity changed and sends a block update.
     */
    private void active(boolean active) { if (this.active != active) { this.active = active; m_6596_(); if (f_58857_ != null) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3); } }
    public InventariumBlockEntity core() {
        return f_58857_ != null && core != null && f_58857_.m_46805_(core) && f_58857_.m_7702_(core) instanceof InventariumBlockEntity inventory && inventory.hasMemoryUser(f_58858_) && inventory.capacity().loaded() ? inventory : null;
    }

    public static void tick(Level level, BlockPos position, BlockState state, GolemTaskmasterBlockEntity master) {
        // Trace: with cooldown 0 the test sees 0, cooldown drops to -1 and is then set to 19. The
        // next 19 ticks return early, so an idle taskmaster runs once every 20 ticks.
        if (level.f_46443_ || master.cooldown-- > 0) return; master.cooldown = 19;
        InventariumBlockEntity core = master.core(); master.active(core != null); if (core == null) return;
        // While requests are pending the cooldown is cleared, so the scan repeats on the next
        // tick.
        List<RequestLedger.Request<RequestedItem, GlobalPos>> requests = core.requests().requests(); if (requests.isEmpty()) return; master.cooldown = 0;
        // Only golems linked to this taskmaster and within 5 blocks of its block box are
        // considered.
        List<GolemEntity> golems = level.m_6443_(GolemEntity.class, new AABB(position).m_82400_(5), g -> GolemLinkerItem.linked(g, master, master));
        golems.sort(Comparator.comparing(g -> g.m_20148_().toString()));
        Map<InventariumContents.Source, Integer> sources = core.readableSources();
        int seen = 0;
        for (GolemEntity golem : golems) {
            // The cap counts every golem visited, skipped ones included, so only the first six in
            // UUID order can receive work.
            if (++seen > 6) break;
            // only idle, empty-handed fill golems without another delivery or custom task
            if (!golem.state().workEnabled() || !golem.carried().m_41619_() || golem.m_20184_().m_165925_() > 0.0001 || Math.abs(golem.m_20184_().f_82480_) > 0.1 || golem.configuration().core() != GolemCoreType.FILL || !golem.configuration().addonData(InventariumDeliveryGoal.ID).m_128456_() || golem.configuration().customTask() != null && !golem.configuration().customTask().equals(InventariumDeliveryGoal.ID)) continue;
            // The golem's home inventory is the delivery target, and a golem with no item handler
            // there is skipped.
            BlockPos destinationPos = golem.homeInventory(); Optional<IItemHandler> destination = InventoryTransfer.at(level, destinationPos, golem.homeFacing()); if (destination.isEmpty()) continue; boolean assigned = false;
            for (RequestLedger.Request<RequestedItem, GlobalPos> request : requests) {
                // Requests bound for another dimension are ignored.
                if (!request.destination().m_122640_().equals(level.m_46472_())) continue;
                for (Map.Entry<InventariumContents.Source, Integer> entry : sources.entrySet()) {
                    // Skips a source that is the destination itself, so items are never moved in
                    // place.
                    if (InventariumContents.sameInventory(level, entry.getKey(), new InventariumContents.Source(destinationPos, golem.homeFacing()))) continue;
                    Optional<IItemHandler> source = InventariumContents.inventory(level, entry.getKey()); if (source.isEmpty()) continue;
                    // Counting is limited to the number of leading slots given by the entry value,
                    // and a stack matches when both its item and its tags are equal.
                    long available = InventoryTransfer.count(InventoryTransfer.snapshot(new InventoryPrefix(source.get(), entry.getValue()), true), request.item().stack(), ItemStack::m_150942_);
                    // Example: 100 available, a carry limit of 16 and a max stack of 64 give 16,
                    // and the room check below may lower it further.
                    int limit = (int) Math.min(available, Math.min(golem.configuration().carryLimit(), request.item().stack().m_41741_()));
                    limit = InventoryTransfer.room(destination.get(), request.item().stack(), limit); if (limit <= 0) continue;
                    // A claim can be refused, and then the next source is tried.
                    Optional<RequestLedger.Claim<RequestedItem, GlobalPos>> claim = core.requests().claim(request.item(), request.destination(), limit); if (claim.isEmpty()) continue;
                    assigned = InventariumDeliveryGoal.assign(golem, core, claim.get().id(), entry.getKey().position(), entry.getKey().side(), entry.getValue());
                    if (assigned) break;
                    // Releases the claim when the goal refuses it, then moves on to the next
                    // source.
                    core.requests().fail(claim.get().id());
                }
                // Each golem gets at most one assignment per run.
                if (assigned) break;
            }
        }
    }

    /**
     * Core is only written when linked, so a missing tag loads back as null.
     */
    @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); tag.m_128379_("Active", active); tag.m_128362_("Identity", identity); if (core != null) tag.m_128365_("Core", NbtUtils.m_129224_(core)); }
    // 10 is the compound tag type
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); active = tag.m_128471_("Active"); identity = tag.m_128403_("Identity") ? tag.m_128342_("Identity") : UUID.randomUUID(); core = tag.m_128425_("Core", 10) ? NbtUtils.m_129239_(tag.m_128469_("Core")) : null; }
}
