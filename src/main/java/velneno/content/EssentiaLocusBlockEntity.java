/*
 * Runs an essentia locus block that draws on a network of containers. On each server tick it
 * checks the surrounding structure again from time to time. It also rescans the readable
 * containers it can reach from the positions linked by inserted eye items, and reads their totals
 * again every even game tick. The eyes, the discovered container positions, the structure capacity
 * and the last reading are shared state. `insert` and `refreshCapacity` eject eyes that exceed the
 * eye limit or no longer link to a position in range. As an aspect source it answers `contains`
 * and single-unit takes from those containers, but only while the structure holds and the
 * aggregator below is loaded.
 */
package velneno.content;

import velneno.api.AspectReadingProvider;
import velneno.api.LocationLink;
import velneno.logic.AspectReading;
import velneno.logic.EssentiaLocusStructure;
import velneno.logic.PreferredSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;
import tc4revival.content.AspectOrbEntity;
import tc4revival.content.EssentiaSource;
import tc4revival.content.RevealedAspectContainer;

import thaumcraft.api.aspects.EssentiaStorageApi;
import thaumcraft.api.aspects.IAspectSource;
import thaumcraft.api.fx.LegacyEffects;

public final class EssentiaLocusBlockEntity extends BlockEntity implements AspectReadingProvider, RevealedAspectContainer, IAspectSource {
    /**
     * Picks which scanned container position to drain for a single-unit take; the only user is
     * takeFromContainer.
     */
    private final PreferredSource<BlockPos, Aspect> preferred = new PreferredSource<>();
    /**
     * Inserted eyes, each stored as a one-item copy; order matters because remove pops the last
     * one and refreshCapacity drops those whose index reaches capacity.eyes().
     */
    private final List<ItemStack> eyes = new ArrayList<>();
    /**
     * Container positions from the last scan; each rescan replaces the list as a whole.
     */
    private List<BlockPos> jars = List.of();
    /**
     * Placeholder until refreshCapacity reads the structure: 12 jars, 1 eye, distance 20, and
     * loaded false, so nothing is supplied or reported before the first real read.
     */
    private EssentiaLocusStructure.Capacity capacity = new EssentiaLocusStructure.Capacity(12, 1, 20, false);
    private AspectReading observed = AspectReading.MISSING;
    /**
     * Ticks left before the structure is checked again; reset to 60 each time it runs out.
     */
    private int validity;
    /**
     * Ticks left before the next container rescan; setting it to 0 forces a rescan on the next
     * tick.
     */
    private int scan;
    /**
     * Current rescan period, which grows while scans keep finding the same containers.
     */
    private int scanInterval = 40;
    private boolean valid;
    long nextNoise;

    /**
     * Every condition must hold: server level, cached validity and loaded capacity, a loaded
     * aggregator directly below, and a fresh structure check. The fresh check keeps a structure
     * broken since the last periodic check from giving out essentia.
     */
    private boolean canSupply() {
        return f_58857_ instanceof ServerLevel server
                && server.m_7654_().m_18695_()
                && valid
                && capacity.loaded()
                && f_58857_.m_46805_(f_58858_.m_7495_())
                && f_58857_.m_8055_(f_58858_.m_7495_()).m_60713_(Content.LOCUS_AGGREGATOR.get())
                && EssentiaLocusStructure.validate(new EssentiaLocusEnvironment(f_58857_, f_58858_), false) == EssentiaLocusStructure.Validity.VALID;
    }
    /**
     * Reads the loaded essentia sources among the scanned positions and compares the aspect's
     * total with amount. A zero amount passes whenever supply is allowed; a negative amount is
     * rejected.
     */
    public boolean contains(Aspect aspect, int amount) {
        if (aspect == null || amount < 0 || !canSupply()) return false;
        return EssentiaLocusContainers.observe((ServerLevel) f_58857_,
                        jars.stream().filter(pos -> f_58857_.m_46805_(pos) && f_58857_.m_7702_(pos) instanceof EssentiaSource).toList())
                .contents().getOrDefault(aspect.tag(), 0) >= amount;
    }
    /**
     * Empty when supply is not allowed; otherwise returns the block entities at loaded scanned
     * positions that are essentia sources.
     */
    public List<? extends EssentiaSource> availabilitySources() {
        if (!canSupply()) return List.of();
        return jars.stream().filter(f_58857_::m_46805_).map(f_58857_::m_7702_)
                .filter(EssentiaSource.class::isInstance).map(EssentiaSource.class::cast).toList();
    }
    /**
     * Serves single units only. The callback accepts a position only if it is readable and its
     * source really gave up one unit, so the returned position is the container that changed.
     */
    public boolean takeFromContainer(Aspect aspect, int amount) {
        if (aspect == null || amount != 1 || !canSupply()) return false;
        var source = preferred.take(aspect, jars, (pos, wanted) ->
                EssentiaLocusContainers.readable((ServerLevel) f_58857_, pos)
                        && f_58857_.m_7702_(pos) instanceof EssentiaSource reservoir
                        && reservoir.takeFromContainer(wanted, 1));
        if (source.isEmpty()) return false;
        var changed = source.get();
        // Marks the drained container changed and notifies storage listeners, then reads the
        // network again at once rather than waiting for the next even tick.
        if (f_58857_.m_7702_(changed) != null) { f_58857_.m_7702_(changed).m_6596_(); EssentiaStorageApi.changed(f_58857_.m_7702_(changed)); }
        observed = EssentiaLocusContainers.observe((ServerLevel) f_58857_, jars); sync();
        // Draws a sparkle path from below the locus to above it.
        LegacyEffects.emit(f_58857_, "sparkle_path", f_58858_.m_252807_().m_82520_(0, -1.7, 0),
                f_58858_.m_252807_().m_82520_(0, 1, 0), 0x3388EE, 1.0F, 21, 2, 0.25F, 0.0F);
        return true;
    }

    public EssentiaLocusBlockEntity(BlockPos position, BlockState state) { super(Content.ESSENTIA_LOCUS_TILE.get(), position, state); }
    /**
     * Keeps a link only if it is in this dimension, is not the locus itself, and lies within
     * capacity.distance() by squared distance. With distance 20, a link 15 east and 15 up gives
     * 225+225 = 450, which is over 400, so it is rejected.
     */
    private Optional<GlobalPos> target(ItemStack eye) {
        if (f_58857_ == null || !(eye.m_41720_() instanceof LocationLink link)) return Optional.empty();
        return link.linkedPosition(eye).filter(p -> p.m_122640_().equals(f_58857_.m_46472_())
                && !p.m_122646_().equals(f_58858_)
                && p.m_122646_().m_123331_(f_58858_) <= (double) capacity.distance() * capacity.distance());
    }
    /**
     * Capacity is refreshed first so the eye limit and range are current; on success the eye is
     * stored and a rescan is forced.
     */
    public boolean insert(ItemStack eye) {
        refreshCapacity();
        if (!valid || !capacity.loaded() || eyes.size() >= capacity.eyes() || target(eye).isEmpty()) return false;
        eyes.add(eye.m_255036_(1)); scan = 0; sync(); return true;
    }
    /**
     * Returns the most recently inserted eye, or the empty stack when there are none, and forces a
     * rescan.
     */
    public ItemStack remove() {
        if (eyes.isEmpty()) return ItemStack.f_41583_;
        ItemStack result = eyes.remove(eyes.size() - 1); scan = 0; sync(); return result;
    }
    /**
     * Server side only; the list is cleared after dropping so the same eyes cannot be spilled
     * twice.
     */
    public void dropEyes() {
        if (f_58857_ == null || f_58857_.f_46443_) return;
        for (ItemStack eye : eyes) Block.m_49840_(f_58857_, f_58858_, eye);
        eyes.clear();
    }
    /**
     * When the new capacity is not loaded it is stored but the eyes are untouched, so unloaded
     * terrain never ejects them. A changed capacity forces a rescan. Eyes are walked from the end
     * so removals do not shift indices not yet visited. With a limit of 1 and three eyes, indices
     * 2 and 1 are dropped and index 0 stays if its link is still usable.
     */
    private void refreshCapacity() {
        if (f_58857_ == null || f_58857_.f_46443_) return;
        var environment = new EssentiaLocusEnvironment(f_58857_, f_58858_);
        valid = EssentiaLocusStructure.validate(environment, false) == EssentiaLocusStructure.Validity.VALID;
        var next = EssentiaLocusStructure.capacity(environment);
        if (!next.loaded()) { capacity = next; return; }
        if (!next.equals(capacity)) scan = 0;
        capacity = next;
        if (!valid) return;
        for (int i = eyes.size() - 1; i >= 0; i--) {
            if (i >= capacity.eyes() || target(eyes.get(i)).isEmpty()) {
                Block.m_49840_(f_58857_, f_58858_, eyes.remove(i)); scan = 0; sync();
            }
        }
    }
    /**
     * Reports the missing reading unless the structure is valid and loaded, so a stale observation
     * is never shown.
     */
    @Override public AspectReading aspectReading() { return valid && capacity.loaded() ? observed : AspectReading.MISSING; }
    /**
     * Converts tag-keyed contents into aspect amounts, skipping tags the catalog does not know.
     */
    @Override public AspectAmounts revealedAspects() {
        var values = new AspectAmounts();
        aspectReading().contents().forEach((key, amount) -> TCAspects.catalog().find(key).ifPresent(aspect -> values.add(aspect, amount)));
        return values;
    }

    /**
     * Structure checks run every 61 ticks, because the counter goes from 60 down to 0 before
     * firing. An INVALID result breaks the locus with drops and ends the tick; any other result
     * goes through refreshCapacity, which sets validity.
     */
    public static void tick(Level level, BlockPos position, BlockState state, EssentiaLocusBlockEntity locus) {
        if (!(level instanceof ServerLevel server)) return;
        if (locus.validity-- <= 0) {
            locus.validity = 60;
            var result = EssentiaLocusStructure.validate(new EssentiaLocusEnvironment(level, position), false);
            if (result == EssentiaLocusStructure.Validity.INVALID) { level.m_46961_(position, true); return; }
            locus.refreshCapacity();
        }
        if (!locus.valid || !locus.capacity.loaded()) return;
        // About once in 1000 ticks, spawns a one-point aqua orb centred half a block below the
        // locus block's base.
        if (level.f_46441_.m_188503_(1000) == 0) TCAspects.catalog().find("aqua")
                .ifPresent(aspect -> level.m_7967_(new AspectOrbEntity(level, position.m_123341_() + 0.5, position.m_123342_() - 0.5, position.m_123343_() + 0.5, aspect, 1)));
        // Rescans from the eyes' linked positions. The period grows by 20, up to 200, while
        // results repeat, and falls back to 20 on any change; from 20, three unchanged scans give
        // 80.
        if (locus.scan-- <= 0) {
            var seeds = locus.eyes.stream().map(locus::target).flatMap(Optional::stream).toList();
            var found = EssentiaLocusContainers.discover(server, position, seeds, locus.capacity.distance(), locus.capacity.jars());
            locus.scanInterval = found.equals(locus.jars) ? Math.min(200, locus.scanInterval + 20) : 20;
            locus.jars = found; locus.scan = locus.scanInterval;
        }
        // The reading is checked every even game tick, but a sync is sent only when it differs
        // from the last one.
        if (level.m_46467_() % 2 == 0) {
            AspectReading next = EssentiaLocusContainers.observe(server, locus.jars);
            if (!next.equals(locus.observed)) { locus.observed = next; locus.sync(); }
        }
    }

    /**
     * Marks the entity dirty and, on the server, sends a block update with flag 2 so clients fetch
     * the new update tag.
     */
    private void sync() { m_6596_(); if (f_58857_ != null && !f_58857_.f_46443_) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2); }
    /**
     * Only the eyes are saved; the reading and capacity are recomputed on the server and travel
     * only in the update tag.
     */
    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        var list = new ListTag();
        for (ItemStack eye : eyes) list.add(eye.m_41739_(new CompoundTag()));
        tag.m_128365_("Eyes", list);
    }
    /**
     * Loads at most 40 eyes, keeping only location-link items at count one. The Observation branch
     * handles client updates: negatives are clamped to 0, total capacity is the long sum of the
     * caps, and Valid doubles as the capacity's loaded flag.
     */
    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        eyes.clear();
        var list = tag.m_128437_("Eyes", 10);
        for (int i = 0; i < Math.min(40, list.size()); i++) {
            var eye = ItemStack.m_41712_(list.m_128728_(i));
            if (eye.m_41720_() instanceof LocationLink) eyes.add(eye.m_255036_(1));
        }
        if (tag.m_128441_("Observation")) {
            var values = new TreeMap<String, Integer>();
            var caps = new TreeMap<String, Integer>();
            CompoundTag data = tag.m_128469_("Observation");
            for (String key : data.m_128431_()) values.put(key, Math.max(0, data.m_128451_(key)));
            CompoundTag maximum = tag.m_128469_("Capacities");
            for (String key : maximum.m_128431_()) caps.put(key, Math.max(0, maximum.m_128451_(key)));
            observed = new AspectReading(values, caps, caps.values().stream().mapToLong(Integer::longValue).sum(), 0, true, true);
            valid = tag.m_128471_("Valid"); capacity = new EssentiaLocusStructure.Capacity(tag.m_128451_("Jars"), tag.m_128451_("MaxEyes"), tag.m_128451_("Distance"), valid);
        }
    }
    /**
     * Valid is written as validity and loaded together, so a client sees a usable reading only
     * when both hold on the server.
     */
    public CompoundTag m_5995_() {
        CompoundTag tag = m_187482_();
        CompoundTag contents = new CompoundTag();
        observed.contents().forEach(contents::m_128405_);
        tag.m_128365_("Observation", contents);
        CompoundTag caps = new CompoundTag();
        observed.capacities().forEach(caps::m_128405_);
        tag.m_128365_("Capacities", caps);
        tag.m_128379_("Valid", valid && capacity.loaded());
        tag.m_128405_("Jars", capacity.jars()); tag.m_128405_("MaxEyes", capacity.eyes()); tag.m_128405_("Distance", capacity.distance());
        return tag;
    }
    /**
     * Both packet accessors build a block entity data packet from this entity.
     */
    public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    public Packet m_58483_() { return getUpdatePacket(); }
}
