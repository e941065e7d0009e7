/*
 * Stops golems near a column of powered fetters. On each server tick it counts the powered fetter
 * blocks directly beneath it, up to four, and uses that count to size a search box. Golems in the
 * box are visited in UUID order, and at most six of them count as linked. Any golem whose linked
 * status differs from omitLinked is made inactive and its navigation is stopped. Changes to
 * identity, omitLinked and active all go through sync.
 */
package velneno.content;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import tc4revival.content.GolemEntity;
import tc4revival.content.GolemFetterBlock;
import tc4revival.content.TCArcane;

public final class GolemInhibitorBlockEntity extends BlockEntity implements GolemLinkDevice {
    private UUID identity = UUID.randomUUID();
    /**
     * When omitLinked is true, linked golems are spared and unlinked ones are stopped; false
     * reverses this.
     */
    public boolean omitLinked = true; private boolean active; public boolean active() { return active; }

    public GolemInhibitorBlockEntity(BlockPos position, BlockState state) { super(Content.INHIBITOR_TILE.get(), position, state); }
    @Override public UUID linkIdentity() { return identity; }
    @Override public void resetLinks() { identity = UUID.randomUUID(); sync(); }
    public void toggle() { omitLinked = !omitLinked; sync(); }
    /**
     * Marks the entity changed and, on the server only, sends a block update with flags 3 so the
     * client copy is refreshed.
     */
    private void sync() { m_6596_(); if (f_58857_ != null && !f_58857_.f_46443_) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3); }

    public static void tick(Level level, BlockPos position, BlockState state, GolemInhibitorBlockEntity device) {
        if (level.f_46443_) return;
        // count the powered fetters stacked directly below, up to four
        int fetters = 0;
        for (int i = 1; i <= 4; ++i) {
            BlockPos below = position.m_6625_(i);
            // An unloaded position ends the count, so only a loaded run of blocks is read.
            if (!level.m_46805_(below)) break;
            BlockState block = level.m_8055_(below);
            // A gap, another block or an unpowered fetter ends the count, so only a contiguous
            // column counts.
            if (!block.m_60713_(TCArcane.GOLEM_FETTER.get()) || !block.m_61143_(GolemFetterBlock.POWERED)) break;
            ++fetters;
        }
        if (device.active != fetters > 0) { device.active = fetters > 0; device.sync(); }
        if (fetters == 0) return;
        // Example: two fetters give range 10, so the box spans x-10 to x+11, z-10 to z+11, and
        // from 1.5 below the block to 10 above it.
        int range = fetters * 5;
        List<GolemEntity> golems = level.m_45976_(GolemEntity.class, new AABB(position.m_123341_() - range, position.m_123342_() - 1.5, position.m_123343_() - range, position.m_123341_() + range + 1, position.m_123342_() + range, position.m_123343_() + range + 1));
        // Sorting by the UUID string keeps the order the same between ticks, so the six-link cap
        // picks the same golems each time.
        golems.sort(Comparator.comparing(g -> g.m_20148_().toString()));
        int links = 0;
        for (GolemEntity golem : golems) {
            if (golem.state().inactive()) continue;
            // After six linked golems, later ones are treated as unlinked and the link check is
            // not made for them.
            boolean linked = links < 6 && GolemLinkerItem.linked(golem, device, device);
            if (linked) ++links;
            if (linked != device.omitLinked) { golem.state().inactive(true); golem.m_21573_().m_26573_(); }
        }
    }

    @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); tag.m_128379_("Active", active); tag.m_128362_("Identity", identity); tag.m_128379_("OmitLinked", omitLinked); }
    /**
     * A missing OmitLinked loads as true, and a missing Identity gets a fresh UUID.
     */
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); active = tag.m_128471_("Active"); identity = tag.m_128403_("Identity") ? tag.m_128342_("Identity") : UUID.randomUUID(); omitLinked = !tag.m_128441_("OmitLinked") || tag.m_128471_("OmitLinked"); }
    @Override public CompoundTag m_5995_() { return m_187482_(); }
    public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    @Override public Packet m_58483_() { return getUpdatePacket(); }
}
