/*
 * Runs a rune-driven conjuring altar on the server. A player activates it with a wand, which costs
 * fire and order vis unless they are in creative mode. While active, it rescans the surrounding
 * structure on a 60-tick timer, picks a rune, gathers essentia and fire vis, and then either
 * places a conjured block below or summons creatures through a lure further down. NethermindCycle
 * holds the per-rune progress, while this block entity holds the scan result, the lit rune
 * position and an instability value that is recomputed on summons and reduced by discharge. tick
 * wraps tickServer so that the conjuring flag and the visual lure depth are sent to clients
 * whenever they change.
 */
package velneno.content;

import velneno.NetherConfig;
import velneno.api.NetherRune;
import velneno.logic.NetherRuneCatalog;
import velneno.logic.NethermindCycle;
import velneno.logic.NethermindStructure;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.aspect.TCAspects;
import tc4revival.content.EssentiaSources;
import tc4revival.content.TCArcane;
import tc4revival.network.FocusEffectPacket;

import thaumcraft.api.ThaumcraftApiHelper;
import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.visnet.VisNetHandler;

public final class NethermindBlockEntity extends InventoryBlockEntity implements NethermindHost {
    private final NethermindCycle cycle = new NethermindCycle();
    private NethermindStructure.Result structure;
    private BlockPos activeRune;
    /**
     * Counts ticks since the last scan, and tickServer rescans once it reaches 60. Setting it to
     * 60, as requireValidation and load do, forces a rescan on the next enabled tick.
     */
    private int validation = 60;
    /**
     * Never negative, because discharge clamps at 0; load also caps it at 1000.
     */
    private int instability;
    /**
     * Cleared at the start of every server tick and set again only when this tick's work reaches
     * the conjuring stage, so it reflects the current tick only.
     */
    private boolean conjuring;
    /**
     * Mirrors the structure's lure depth while enabled and is 0 otherwise; it exists for clients,
     * which never hold the structure.
     */
    private int visualLureDepth;

    public NethermindBlockEntity(BlockPos pos, BlockState state) {
        super(Content.NETHERMIND_TILE.get(), pos, state, 0);
    }
    public int age() { return cycle.age(); }
    /**
     * Whether the altar is on is read from the block state's ACTIVE property, not from a field.
     */
    public boolean enabled() { return m_58900_().m_61143_(NethermindBlock.ACTIVE); }
    @Override public boolean conjuring() { return enabled() && conjuring; }
    public int visualLureDepth() { return visualLureDepth; }
    @Override public void requireValidation() { validation = 60; }

    /**
     * Adapts the level to NethermindStructure's world interface, using coordinates relative to
     * this block.
     */
    private NethermindStructure.Result scan() {
        return NethermindStructure.scan(new NethermindStructure.World() {
            private BlockPos at(int x, int y, int z) { return f_58858_.m_7918_(x, y, z); }
            @Override public boolean loaded(int x, int y, int z) {
                var position = at(x, y, z);
                // A position counts as loaded only if it is inside build height and its chunk is
                // loaded.
                return !f_58857_.m_151570_(position) && f_58857_.m_46805_(position);
            }
            @Override public NethermindStructure.Rune rune(int x, int y, int z) {
                var state = f_58857_.m_8055_(at(x, y, z));
                // Runed obsidian always reads as a basic rune with fixed parameters, while other
                // NetherRune blocks describe themselves; anything else returns null.
                if (state.m_60734_() instanceof RunedObsidianBlock) return new NethermindStructure.Rune("basic", true, false, false, 6);
                return state.m_60734_() instanceof NetherRune rune ? rune.netherRune(state).structure() : null;
            }
            @Override public int lure(int x, int y, int z) {
                // Reports 0 for no lure, 1 for a disabled lure and 2 for an enabled one.
                return f_58857_.m_7702_(at(x, y, z)) instanceof DimensionLureBlockEntity lure ? (lure.enabled() ? 2 : 1) : 0;
            }
            @Override public boolean obstructs(int x, int y, int z) {
                var position = at(x, y, z);
                var state = f_58857_.m_8055_(position);
                // Air, flux goo, flux gas and blocks with an empty collision shape do not
                // obstruct, so flux placed by discharge never breaks the structure.
                return !state.m_60795_() && !state.m_60713_(TCArcane.FLUX_GOO.get()) && !state.m_60713_(TCArcane.FLUX_GAS.get()) && !state.m_60812_(f_58857_, position).m_83281_();
            }
        });
    }
    /**
     * The lure sits exactly lureDepth blocks straight below. The result is null when there is no
     * level, no scan, a depth of 0, an unloaded position or no lure there.
     */
    private DimensionLureBlockEntity lure() {
        if (f_58857_ == null || structure == null || structure.lureDepth() == 0) return null;
        var position = f_58858_.m_6625_(structure.lureDepth());
        return f_58857_.m_46805_(position) && f_58857_.m_7702_(position) instanceof DimensionLureBlockEntity lure ? lure : null;
    }

    public boolean enable(ServerPlayer player, ItemStack wand) {
        // Refuses when there is no level, the altar is already on, or it is below y 10.
        if (f_58857_ == null || enabled() || f_58858_.m_123342_() < 10) return false;
        var candidate = scan();
        if (!candidate.valid()) return false;
        var cost = new AspectList().add(Aspect.FIRE, 75).add(Aspect.ORDER, 25);
        // The structure is validated before the vis cost is charged, so a failed activation never
        // spends vis.
        if (!player.m_150110_().f_35937_ && !ThaumcraftApiHelper.consumeVisFromWandCrafting(wand, player, cost, true)) return false;
        structure = candidate;
        validation = 0;
        // Starts from an empty cycle so progress left over from an earlier run is not resumed.
        cycle.clear();
        f_58857_.m_46597_(f_58858_, m_58900_().m_61124_(NethermindBlock.ACTIVE, true));
        sync();
        f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11736_, SoundSource.BLOCKS, 1, 1);
        return true;
    }

    private void runeLight(boolean active) {
        if (activeRune == null || f_58857_ == null || !f_58857_.m_46805_(activeRune)) return;
        var state = f_58857_.m_8055_(activeRune);
        if (state.m_60734_() instanceof NetherRune rune) rune.setNetherRuneActive(f_58857_, activeRune, state, active);
    }
    /**
     * Resets transient work and unlights the rune without touching the block state; disable does
     * that afterwards.
     */
    public void cleanup() {
        conjuring = false;
        visualLureDepth = 0;
        runeLight(false);
        var lure = lure();
        if (lure != null) lure.clearActive();
        cycle.clear(); activeRune = null;
    }
    public void disable() {
        // Does nothing on the client, because only the server changes block state.
        if (f_58857_ == null || f_58857_.f_46443_) return;
        cleanup();
        f_58857_.m_46597_(f_58858_, m_58900_().m_61124_(NethermindBlock.ACTIVE, false));
        sync();
    }

    /**
     * Resolves the cycle's current rune key to a definition with config applied. Basic keys need
     * no block; any other key requires the lit rune to still be loaded and to carry the same key,
     * and a null result makes tickServer disable the altar.
     */
    private NetherRuneCatalog.Definition selected() {
        if (cycle.rune().equals("basic_rock")) return NetherConfig.apply(NetherRuneCatalog.basic(false));
        if (cycle.rune().equals("basic_lava")) return NetherConfig.apply(NetherRuneCatalog.basic(true));
        if (activeRune == null || !f_58857_.m_46805_(activeRune)) return null;
        var state = f_58857_.m_8055_(activeRune);
        if (!(state.m_60734_() instanceof NetherRune rune)) return null;
        var definition = rune.netherRune(state);
        return definition.key().equals(cycle.rune()) ? NetherConfig.apply(definition) : null;
    }
    private void select() {
        // Unlights the previous rune before a new one is picked.
        runeLight(false);
        activeRune = null;
        NetherRuneCatalog.Definition definition;
        String key;
        if (NethermindStructure.chooseBasic(structure.selected().size(), f_58857_.f_46441_.m_188503_(4))) {
            // A 0–99 roll against the configured chance: with a chance of 25, rolls 0 to 24 give
            // lava.
            var lava = f_58857_.f_46441_.m_188503_(100) < NetherConfig.basicLavaChance();
            definition = NetherRuneCatalog.basic(lava);
            key = lava ? "basic_lava" : "basic_rock";
        } else {
            var offset = structure.selected().get(f_58857_.f_46441_.m_188503_(structure.selected().size()));
            activeRune = f_58858_.m_7918_(offset.x(), offset.y(), offset.z());
            // If the chosen rune has vanished, a rescan is requested and the cycle stays
            // unselected, so the next powered tick tries again.
            if (!f_58857_.m_46805_(activeRune) || !(f_58857_.m_8055_(activeRune).m_60734_() instanceof NetherRune rune)) { requireValidation(); return; }
            definition = rune.netherRune(f_58857_.m_8055_(activeRune));
            key = definition.key();
        }
        definition = NetherConfig.apply(definition);
        // A blaze rune has a 1-in-10 chance of a double summon, and speed runes adjust the
        // duration through NethermindStructure.duration.
        cycle.select(key, key.equals("blaze") && f_58857_.f_46441_.m_188503_(10) == 0, NethermindStructure.duration(definition.duration(), structure.speedRunes()), definition.cost());
        // A creature rune with no lure completes the cycle at once and forces a rescan; otherwise
        // the lure receives the definition it must prepare for.
        if (definition.creature()) { var lure = lure(); if (lure == null) { requireValidation(); cycle.complete(); return; } lure.select(definition); }
        runeLight(true);
        sync();
    }
    /**
     * Searches for an air block below the altar within a horizontal radius of 2 (small) or 4. It
     * makes 33 random tries, then a full sweep, and returns null if nothing is empty. For example,
     * at y 64 the large box spans y 53 to 61 and x and z within ±4.
     */
    public BlockPos emptyPosition(boolean small) {
        int radius = small ? 2 : 4;
        // Clamping both bounds above the minimum build height keeps the random range at 1 or more
        // near the world floor.
        int yMin = Math.max(f_58857_.m_141937_() + 1, f_58858_.m_123342_() - (small ? 6 : 11)), yMax = Math.max(f_58857_.m_141937_() + 1, f_58858_.m_123342_() - 3);
        for (int i = 0; i < 33; i++) {
            var position = new BlockPos(f_58858_.m_123341_() + f_58857_.f_46441_.m_188503_(radius * 2 + 1) - radius, yMin + f_58857_.f_46441_.m_188503_(yMax - yMin + 1), f_58858_.m_123343_() + f_58857_.f_46441_.m_188503_(radius * 2 + 1) - radius);
            if (f_58857_.m_46805_(position) && f_58857_.m_46859_(position)) return position;
        }
        for (int x = -radius; x <= radius; x++) for (int y = yMin; y <= yMax; y++) for (int z = -radius; z <= radius; z++) {
            var position = new BlockPos(f_58858_.m_123341_() + x, y, f_58858_.m_123343_() + z);
            if (f_58857_.m_46805_(position) && f_58857_.m_46859_(position)) return position;
        }
        return null;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, NethermindBlockEntity tile) {
        // Clients skip all ticking; their state arrives through the update tag.
        if (level.f_46443_) return;
        boolean previous = tile.conjuring;
        int previousDepth = tile.visualLureDepth;
        tile.conjuring = false;
        try { tickServer(level, pos, state, tile); }
        finally {
            // The finally block runs even after an early return, so visual depth and sync stay
            // correct on every path.
            tile.visualLureDepth = tile.enabled() && tile.structure != null ? tile.structure.lureDepth() : 0;
            if (previous != tile.conjuring || previousDepth != tile.visualLureDepth) tile.sync();
        }
    }

    private static void tickServer(Level level, BlockPos pos, BlockState state, NethermindBlockEntity tile) {
        if (!tile.enabled()) return;
        // The comparison uses the value before the increment, so a rescan happens once 60 ticks
        // have been counted.
        if (tile.structure == null || tile.validation++ >= 60) {
            var candidate = tile.scan();
            // An unloaded region only pauses the altar, whereas an invalid structure turns it off.
            if (candidate.unloaded()) return; if (!candidate.valid()) { tile.disable(); return; }
            tile.structure = candidate; tile.validation = 0;
        }
        // Waits until every rune offset is loaded.
        for (var offset : NethermindStructure.RUNES) {
            if (!level.m_46805_(pos.m_7918_(offset.x(), offset.y(), offset.z()))) return;
        }

        // Read before selection happens, so it describes the rune chosen on an earlier tick.
        var definition = tile.selected();
        boolean creature = tile.structure.creatureRunes() > 0;
        var lure = tile.lure();
        // Creature structures stall and request a rescan until their lure exists and is enabled.
        if (creature && (lure == null || !lure.enabled())) { tile.requireValidation(); return; }
        // A lit rune that is no longer at any rune offset means the structure changed, so the
        // altar shuts down.
        if (tile.activeRune != null && NethermindStructure.RUNES.stream().noneMatch(o -> pos.m_7918_(o.x(), o.y(), o.z()).equals(tile.activeRune))) { tile.disable(); return; }

        // The cycle decides how much fire vis to draw from the vis net at the block above, and
        // returns false while underpowered.
        boolean powered = tile.cycle.powerTick(creature, amount -> VisNetHandler.drainVis(level, pos.m_7494_(), Aspect.FIRE, amount));
        tile.m_6596_();
        if (!powered) return;
        // When the cycle age is a multiple of 20, discharge fires with a chance of one half times
        // instability/5000; at 500 instability that is 5%.
        if (tile.instability > 0 && tile.cycle.age() % 20 == 0 && level.f_46441_.m_188499_() && level.f_46441_.m_188503_(5000) < tile.instability) tile.discharge(false);

        // With no rune selected, this tick only selects one.
        if (!tile.cycle.selected()) { tile.select(); return; }
        if (definition == null || definition.creature() != creature) { tile.disable(); return; }
        // The rune block was replaced by one with a different key.
        if (tile.activeRune != null && !(level.m_8055_(tile.activeRune).m_60734_() instanceof NetherRune rune && rune.netherRune(level.m_8055_(tile.activeRune)).key().equals(definition.key()))) { tile.disable(); return; }

        // Conjuring starts once no aspects remain needed and any lure reports ready. The flag
        // stays set while advance is still counting down.
        if (tile.cycle.needed().isEmpty() && (!creature || lure.ready())) {
            tile.conjuring = true;
            if (!tile.cycle.advance()) return;
            var runeState = tile.activeRune == null ? null : level.m_8055_(tile.activeRune);
            // Custom rune blocks other than NetherRuneBlock take over the creature count and the
            // conjured block.
            var extension = runeState != null && runeState.m_60734_() instanceof NetherRune custom && !(runeState.m_60734_() instanceof NetherRuneBlock) ? custom : null;
            if (creature) {
                // Built-in creature runes summon 1, or 2 on a double blaze; a custom count is
                // clamped to 1..64.
                int count = extension == null ? (tile.cycle.doubleBlaze() ? 2 : 1) : Math.max(1, Math.min(64, extension.creatureCount(runeState)));
                // Instability is recomputed once per cycle. A preventing discharge removes one
                // creature, so a double blaze drops to one.
                if (tile.cycle.checkInstabilityOnce()) {
                    int extra = definition.instability() + (tile.cycle.doubleBlaze() ? 200 : 0);
                    tile.instability = NethermindStructure.instability(tile.instability, tile.structure.speedRunes(), lure.stability(), extra, level.f_46441_.m_188503_(10));
                    if (tile.instability > 0 && level.f_46441_.m_188503_(500) < tile.instability && tile.discharge(true)) count--;
                }
                int delay = NetherSummoning.spawn((ServerLevel)level, pos, tile.structure.lureDepth(), definition, count, extension, runeState);
                // A positive delay postpones the spawn; the bait stays and the cycle waits.
                if (delay > 0) { tile.cycle.retry(delay); return; }
                // Bait is consumed only after a spawn goes through.
                lure.consumeBait();
                NetherBiomeSpread.apply((ServerLevel)level, pos, true);
                tile.cycle.complete();
                tile.select();
                return;
            }
            var target = tile.emptyPosition(false);
            BlockState output = null;
            if (target != null) {
                // The output comes from the custom rune, or else from the definition's block id;
                // an unknown id leaves it null.
                if (extension != null) output = extension.conjuredBlock(runeState, (ServerLevel)level, target);
                else { var id = ResourceLocation.m_135820_(definition.output()); if (id != null && ForgeRegistries.BLOCKS.containsKey(id)) output = ForgeRegistries.BLOCKS.getValue(id).m_49966_(); }
            }
            // Any failure, such as no spot, an air output, a spot that was filled meanwhile or a
            // rejected placement, retries after 60 instead of completing.
            if (output == null || output.m_60795_() || target == null || !level.m_46859_(target) || !level.m_46597_(target, output)) { tile.cycle.retry(60); return; }
            if (level instanceof ServerLevel server) server.m_8767_(ParticleTypes.f_123744_, target.m_123341_()+.5, target.m_123342_()+.5, target.m_123343_()+.5, 12, .4, .4, .4, .01);
            NetherBiomeSpread.apply((ServerLevel)level, pos, false);
            tile.cycle.complete();
            tile.select();
            return;
        }

        // Speed runes affect how often gathering happens. The lure gathers alongside the altar,
        // and an aspect key missing from the catalog counts as not drained.
        if (tile.cycle.acquisitionTick(tile.structure.speedRunes())) {
            if (creature) lure.acquire();
            tile.cycle.acquire(key -> TCAspects.catalog().find(key).map(a -> EssentiaSources.drain(tile, a, null, 12, false).isPresent()).orElse(false));
            tile.sync();
        }
    }

    /**
     * Lowers instability and returns true only for a large discharge during a spawn, which the
     * caller uses to drop one creature. At 350 or more with a roll above 175, it removes 350 plus
     * the lure's stability, keeping at least 1, and places flux goo (1 in 3) or flux gas instead
     * of an effect. For example, at 400 instability with stability 30 it removes 380, leaving 20.
     * A low roll removes 1, and every other case removes 1 to min(instability, 10).
     */
    private boolean discharge(boolean spawning) {
        if (instability <= 0) return false;
        int amount; boolean prevent = false;
        if (spawning && instability >= 350) {
            if (f_58857_.f_46441_.m_188503_(instability) > 175) {
                amount = 350; var lure = lure(); if (lure != null) amount = Math.min(instability - 1, amount + lure.stability());
                prevent = true; var position = emptyPosition(true); if (position != null) f_58857_.m_46597_(position, (f_58857_.f_46441_.m_188503_(3) == 0 ? TCArcane.FLUX_GOO.get() : TCArcane.FLUX_GAS.get()).m_49966_());
            } else amount = 1;
        } else amount = f_58857_.f_46441_.m_188503_(Math.min(instability, 10)) + 1;
        instability = Math.max(0, instability - amount); m_6596_(); if (!prevent) instabilityEffect(false);
        return prevent;
    }
    /**
     * Picks a random effect from a 0–20 roll: 0–9 spark. 10–14 strikes one random player and 15–16
     * every player in range, each taking 4–7 damage with a lightning visual. With no players,
     * 10–14 spark, while 15–16 fall through to an explosion. 19 and 20 chain into further effects,
     * and the remaining cases explode.
     */
    private void instabilityEffect(boolean lowCap) {
        int r = f_58857_.f_46441_.m_188503_(21);
        if (r < 10) { spark(); return; }
        if (r < 17) {
            var lure = lure(); int bottom = lure == null ? f_58858_.m_123342_() : lure.m_58899_().m_123342_();
            // The box reaches from the lure, or the altar if there is none, up to the altar,
            // widened by 10 on every side.
            var box = new AABB(f_58858_.m_123341_(), bottom, f_58858_.m_123343_(), f_58858_.m_123341_()+1, f_58858_.m_123342_()+1, f_58858_.m_123343_()+1).m_82400_(10);
            var players = f_58857_.m_45976_(Player.class, box);
            if (!players.isEmpty()) {
                if (r < 15) players = List.of(players.get(f_58857_.f_46441_.m_188503_(players.size())));
                for (var player : players) { player.m_6469_(f_58857_.m_269111_().m_269425_(), 4 + f_58857_.f_46441_.m_188503_(4)); if (f_58857_ instanceof ServerLevel) FocusEffectPacket.lightning(f_58857_, f_58858_.m_252807_(), player.m_146892_()); }
                return;
            }
            if (r < 15) { spark(); return; }
        }
        // Chained calls pass lowCap true, which excludes this branch, so recursion is at most one
        // level deep.
        if (!lowCap && r >= 19) {
            if (r == 19) {
                var lure = lure(); if (instability >= 100 && f_58857_.f_46441_.m_188503_(4) != 0) {
                    // A wisp spawn is tried only at 100 or more instability, on 3 of 4 rolls, with
                    // a lure whose stability is below 20; a nonzero spawn result adds one capped
                    // effect.
                    if (lure != null && lure.stability() < 20 && NetherSummoning.spawn((ServerLevel)f_58857_, f_58858_, structure.lureDepth(), NetherRuneCatalog.BUILTINS.get("wisp"), 1) != 0) instabilityEffect(true);
                } else instabilityEffect(true);
            } else { instabilityEffect(true); instabilityEffect(true); }
            return;
        }
        var lure = lure(); double middle = lure == null ? f_58858_.m_123342_() : (f_58858_.m_123342_() + lure.m_58899_().m_123342_() + 1) / 2.0;
        // Explosion of power 1 that leaves blocks untouched, centred midway between altar and lure
        // and jittered ±3 horizontally and ±2 vertically.
        f_58857_.m_254849_(null, f_58858_.m_123341_() + .5 + f_58857_.f_46441_.m_188503_(4) - f_58857_.f_46441_.m_188503_(4), (int)middle + f_58857_.f_46441_.m_188503_(3) - f_58857_.f_46441_.m_188503_(3), f_58858_.m_123343_() + .5 + f_58857_.f_46441_.m_188503_(4) - f_58857_.f_46441_.m_188503_(4), 1, Level.ExplosionInteraction.NONE);
    }
    private void spark() {
        // The lightning visual runs from the block centre to a random point within ±3 on each
        // axis.
        if (f_58857_ instanceof ServerLevel) FocusEffectPacket.lightning(f_58857_, f_58858_.m_252807_(), f_58858_.m_252807_().m_82520_(f_58857_.f_46441_.m_188500_() * 6 - 3, f_58857_.f_46441_.m_188500_() * 6 - 3, f_58857_.f_46441_.m_188500_() * 6 - 3));
    }
    /**
     * Sends clients only the flags they render, without the cycle or instability.
     */
    @Override public CompoundTag m_5995_() { var tag = super.m_5995_(); tag.m_128379_("Conjuring", conjuring); tag.m_128405_("VisualLureDepth", visualLureDepth); return tag; }
    /**
     * The structure is never saved; the active rune is stored as a packed long.
     */
    @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); tag.m_128365_("Cycle", NetherProgressData.cycle(cycle)); tag.m_128405_("Instability", instability); if (activeRune != null) tag.m_128356_("ActiveRune", activeRune.m_121878_()); }
    /**
     * Clamps instability to 0..1000 and visual depth to 0..10, and forces a fresh scan because the
     * structure was not saved.
     */
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); NetherProgressData.cycle(cycle, tag.m_128469_("Cycle")); instability = Math.max(0, Math.min(1000, tag.m_128451_("Instability"))); activeRune = tag.m_128441_("ActiveRune") ? BlockPos.m_122022_(tag.m_128454_("ActiveRune")) : null; structure = null; validation = 60; conjuring = tag.m_128471_("Conjuring"); visualLureDepth = Math.max(0, Math.min(10, tag.m_128451_("VisualLureDepth"))); }
}
