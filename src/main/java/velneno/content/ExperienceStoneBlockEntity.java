/*
 * Block entity that holds up to 2000 experience points in a buffer and moves them around during
 * the server tick. Inserts and extractions go through the buffer, and when points really move
 * outside a simulation the entity resyncs and tells its neighbours that its output changed. The
 * static tick balances with adjacent amnesiac stones every 10 ticks. Every 75 ticks it drips up to
 * 10 points downward, into a jar or into nothing. The stored amount is saved and read back under
 * the "XP" key.
 */
package velneno.content;

import velneno.logic.ExperienceBuffer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import tc4revival.content.BrainJarBlockEntity;
import tc4revival.content.EssentiaJarBlockEntity;
import tc4revival.content.MetalGrateBlock;
import tc4revival.content.NodeJarBlockEntity;
import tc4revival.content.TCArcane;

import thaumcraft.api.fx.LegacyEffects;

public final class ExperienceStoneBlockEntity extends InventoryBlockEntity implements ExperienceContainer {
    public static final int CAPACITY = 2000;
    private final ExperienceBuffer xp = new ExperienceBuffer(CAPACITY);
    /**
     * Server-side tick counter that drives both the 10-tick balancing and the 75-tick dripping; at
     * tick 150 both fire in the same tick.
     */
    private int ticks;

    public ExperienceStoneBlockEntity(BlockPos pos, BlockState state) {
        super(Content.EXPERIENCE_STONE_TILE.get(), pos, state, 0);
    }

    @Override public int experience() { return xp.stored(); }
    @Override public int capacity() { return CAPACITY; }
    public int comparator() { return xp.comparator(); }

    @Override
    public int insertExperience(int points, boolean simulate) {
        int accepted = xp.insert(points, 10, simulate);
        if (accepted > 0 && !simulate) changed();
        return accepted;
    }

    @Override
    public int extractExperience(int points, boolean simulate) {
        int drained = xp.extract(points, 10, simulate);
        if (drained > 0 && !simulate) changed();
        return drained;
    }

    /**
     * Re-inserts points without simulating, passing the full capacity as the buffer's second
     * argument instead of the 10 that insertExperience uses; zero or negative amounts do nothing.
     */
    public void restoreUnemitted(int points) {
        if (points <= 0) return;
        xp.insert(points, CAPACITY, false);
        changed();
    }

    /**
     * Drains up to CAPACITY points in one call; an empty stone returns 0 and triggers no update.
     */
    public int quickDrain() {
        int drained = xp.extract(CAPACITY, CAPACITY, false);
        if (drained > 0) changed();
        return drained;
    }

    private void changed() {
        sync();
        // The neighbour notification only happens on the server; on the client only sync runs.
        if (f_58857_ != null && !f_58857_.f_46443_) f_58857_.m_46717_(f_58858_, m_58900_().m_60734_());
    }

    public static void tick(Level level, BlockPos pos, BlockState state, ExperienceStoneBlockEntity stone) {
        if (level.f_46443_) return;
        stone.ticks++;
        if (stone.ticks % 10 == 0) {
            for (Direction direction : Direction.values()) {
                // Down is skipped, so balancing reaches amnesiac stones on the other five sides
                // only.
                if (direction == Direction.DOWN) continue;
                BlockPos other = pos.m_121945_(direction);
                if (level.m_46805_(other) && level.m_7702_(other) instanceof AmnesiacStoneBlockEntity amnesiac)
                    amnesiac.balance(stone);
            }
        }
        if (stone.ticks % 75 != 0 || stone.experience() == 0) return;
        // drip into a jar up to two blocks below, through air or an open grate directly beneath
        for (int depth = 1; depth <= 2; depth++) {
            BlockPos below = pos.m_6625_(depth);
            // An unloaded position or one below the world's minimum height ends the scan with no
            // drip, so no points are spent.
            if (below.m_123342_() < level.m_141937_() || !level.m_46805_(below)) return;
            BlockEntity tile = level.m_7702_(below);
            if (tile instanceof ExperienceJarBlockEntity || tile instanceof EssentiaJarBlockEntity) {
                // getOrConvert is called for an essentia jar as well as an experience jar, so
                // either kind receives the drip.
                stone.drip(ExperienceJarBlockEntity.getOrConvert(level, below));
                return;
            }
            BlockState obstacle = level.m_8055_(below);
            boolean openGrate = depth == 1 && obstacle.m_60713_(TCArcane.METAL_GRATE.get()) &&
                    !obstacle.m_61143_(MetalGrateBlock.CLOSED);
            // Air passes at either depth, but an open grate passes only directly beneath the
            // stone.
            if (obstacle.m_60795_() || openGrate) continue;
            // A solid block at depth 1 blocks the drip, unless it holds a brain or node jar. A
            // block at depth 2 always gets a drip into nothing. For example, air above stone loses
            // 10 points.
            if (depth == 2 || tile instanceof BrainJarBlockEntity || tile instanceof NodeJarBlockEntity) stone.drip(null);
            return;
        }
        // Both levels were passable without a jar, so the points drip into nothing.
        stone.drip(null);
    }

    private void drip(ExperienceJarBlockEntity jar) {
        int amount = extractExperience(10, false);
        // With no jar, the extracted points are simply removed; the particle effect plays in both
        // cases.
        if (jar != null) jar.insertExperience(amount, false);
        if (f_58857_ instanceof ServerLevel)
            LegacyEffects.emit(f_58857_, "xp_drop", f_58858_.m_252807_().m_82520_(0.0, -0.52, 0.0),
                    Vec3.f_82478_, 0x9fcd31, 1f, 128, 1, 0.06f, 0f);
    }

    @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); tag.m_128405_("XP", experience()); }
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); xp.restore(tag.m_128451_("XP")); }
}
