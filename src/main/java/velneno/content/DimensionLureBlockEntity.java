/*
 * Server-side state of a dimension lure. It finds a NethermindHost controller 6 to 10 blocks
 * above, checks a ring of runed obsidian at the LURE_RING offsets, and holds the NetherBait that
 * is filled by draining essentia. It also scores stability from the totem columns at the corners
 * and from nitor. enable() switches the lure on; the tick rechecks every 60 enabled ticks and
 * calls disable(true) when the ring or the controller is gone, and disable() tells the controller
 * to revalidate. The bait is saved through NetherProgressData.
 */
package velneno.content;

import velneno.VelnenoConfig;
import velneno.logic.NetherBait;
import velneno.logic.NetherRuneCatalog;
import velneno.logic.NethermindStructure;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.EssentiaSources;
import tc4revival.content.TCArcane;
import tc4revival.content.TCSounds;

public final class DimensionLureBlockEntity extends InventoryBlockEntity {
    /** Game time of the last ambient sound, tracked by client-side animation ticks. */
    public long lastAmbient = Long.MIN_VALUE;

    /** Midpoint between the top of the lure and the vertically aligned controller. */
    public double midpoint() {
        BlockEntity controller = controller();
        // Example: a lure at y 64 with a controller at y 72 gives (65 + 72) / 2 = 68.5; with no
        // controller it gives 64.5.
        return controller == null
                ? f_58858_.m_123342_() + 0.5
                : (f_58858_.m_123342_() + 1 + controller.m_58899_().m_123342_()) / 2.0;
    }

    private final NetherBait bait = new NetherBait();
    private int ticks;

    public DimensionLureBlockEntity(BlockPos pos, BlockState state) {
        super(Content.DIMENSION_LURE_TILE.get(), pos, state, 0);
    }

    public boolean enabled() {
        // Needs both the config switch and the ACTIVE state, so turning the config off makes an
        // active block report disabled.
        return VelnenoConfig.DIMENSION_LURE.get() && m_58900_().m_61143_(DimensionLureBlock.ACTIVE);
    }

    private BlockEntity controller() {
        if (f_58857_ == null) return null;
        // Scans heights 6 to 10 above, skipping positions outside the build height or not loaded;
        // the lowest host found wins.
        for (int height = 6; height <= 10; height++) {
            BlockPos position = f_58858_.m_6630_(height);
            if (f_58857_.m_151570_(position) || !f_58857_.m_46805_(position)) continue;
            BlockEntity candidate = f_58857_.m_7702_(position);
            if (candidate instanceof NethermindHost) return candidate;
        }
        return null;
    }

    public boolean conjuring() {
        BlockEntity controller = controller();
        return controller instanceof NethermindHost conjuration && conjuration.conjuring();
    }

    /**
     * Loading is checked in a full first pass, so an unloaded ring position gives "unloaded" and
     * never "invalid"; tick relies on this so that it does not switch off a lure next to an
     * unloaded chunk. An empty string means the ring is intact.
     */
    private String ring() {
        for (NethermindStructure.Offset offset : NethermindStructure.LURE_RING) {
            if (!f_58857_.m_46805_(f_58858_.m_7918_(offset.x(), 0, offset.z()))) return "unloaded";
        }
        for (NethermindStructure.Offset offset : NethermindStructure.LURE_RING) {
            BlockState state = f_58857_.m_8055_(f_58858_.m_7918_(offset.x(), 0, offset.z()));
            if (!state.m_60713_(Content.RUNED_OBSIDIAN.get())) return "invalid";
        }
        return "";
    }

    public boolean enable() {
        if (!VelnenoConfig.DIMENSION_LURE.get()
                || f_58857_ == null || f_58857_.f_46443_ || enabled() || controller() == null) return false;
        if (!ring().isEmpty()) return false;
        f_58857_.m_46597_(f_58858_, m_58900_().m_61124_(DimensionLureBlock.ACTIVE, true));
        sync();
        f_58857_.m_5594_(null, f_58858_, TCSounds.BRAIN.get(), SoundSource.BLOCKS,
                0.8F, 0.2F + f_58857_.f_46441_.m_188501_() * 0.3F);
        if (f_58857_ instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123762_, f_58858_.m_123341_() + 0.5,
                    f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5, 500, 0.5, 0.5, 0.5, 0.01);
        }
        f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11923_, SoundSource.BLOCKS, 1.0F, 0.5F);
        // Each ring offset, one block up, gets a block placed on about two calls in three
        // (nextInt(3) > 0), but only where that position is empty.
        for (NethermindStructure.Offset offset : NethermindStructure.LURE_RING) {
            BlockPos position = f_58858_.m_7918_(offset.x(), 1, offset.z());
            if (f_58857_.f_46441_.m_188503_(3) > 0 && f_58857_.m_46859_(position)) {
                f_58857_.m_46597_(position, Blocks.f_50083_.m_49966_());
            }
        }
        return true;
    }

    /**
     * true clears ACTIVE (used by the tick); false comes from block removal. Both clear the active
     * bait and ask the controller to revalidate.
     */
    public void disable(boolean deactivate) {
        if (f_58857_ == null || f_58857_.f_46443_) return;
        BlockEntity controller = controller();
        if (deactivate) f_58857_.m_46597_(f_58858_, m_58900_().m_61124_(DimensionLureBlock.ACTIVE, false));
        bait.clearActive();
        sync();
        if (controller instanceof NethermindHost conjuration) conjuration.requireValidation();
    }

    public void select(NetherRuneCatalog.Definition rune) {
        bait.select(rune.key(), rune.baitCost(), rune.baitUses());
        sync();
    }

    public void clearActive() {
        bait.clearActive();
        sync();
    }

    public boolean ready() {
        // Ready once the bait needs no more aspects.
        return bait.needed().isEmpty();
    }

    public boolean consumeBait() {
        boolean consumed = bait.consume();
        // The entity is marked for saving only when something was consumed.
        if (consumed) m_6596_();
        return consumed;
    }

    public boolean acquire() {
        if (f_58857_ == null || f_58857_.f_46443_ || !enabled()) return false;
        // Aspect keys the catalog does not know are skipped. The first needed aspect that drains
        // 12 from a source is passed to the bait, and the method returns at once, so each call
        // handles at most one aspect.
        for (String aspectKey : bait.needed().keySet()) {
            Optional<Aspect> aspect = TCAspects.catalog().find(aspectKey);
            if (aspect.isPresent() && EssentiaSources.drain(this, aspect.get(), null, 12, false).isPresent()) {
                bait.received(aspectKey);
                sync();
                return true;
            }
        }
        return false;
    }

    /**
     * Checks four corner columns at (±3, 0, ±3), each counting up to 4 stacked obsidian totems
     * from the lure's level. Nitor on top of a non-empty column, or 3 blocks out from the
     * controller on any horizontal side and 2 down, adds to supplemental before
     * NethermindStructure scores it.
     */
    public int stability() {
        if (f_58857_ == null) return 0;
        int[] columns = new int[4];
        int column = 0;
        int supplemental = 0;
        for (int x : new int[] {-3, 3}) {
            for (int z : new int[] {-3, 3}) {
                BlockPos base = f_58858_.m_7918_(x, 0, z);
                int height = 0;
                // Stops at 4, or at the first unloaded or non-totem block; two totems topped by
                // nitor give a height of 2 and one supplemental.
                while (height < 4 && f_58857_.m_46805_(base.m_6630_(height))
                        && f_58857_.m_8055_(base.m_6630_(height)).m_60713_(TCArcane.OBSIDIAN_TOTEM.get())) {
                    height++;
                }
                columns[column++] = height;
                if (height > 0 && f_58857_.m_46805_(base.m_6630_(height))
                        && f_58857_.m_8055_(base.m_6630_(height)).m_60713_(TCArcane.NITOR.get())) {
                    supplemental++;
                }
            }
        }
        BlockEntity controller = controller();
        if (controller != null) {
            for (Direction cardinal : Direction.Plane.HORIZONTAL) {
                BlockPos support = controller.m_58899_().m_5484_(cardinal, 3).m_6625_(2);
                if (f_58857_.m_46805_(support) && f_58857_.m_8055_(support).m_60713_(TCArcane.NITOR.get())) supplemental++;
            }
        }
        return NethermindStructure.stability(columns, supplemental);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, DimensionLureBlockEntity tile) {
        // The counter only advances when the earlier checks pass, so it counts enabled server
        // ticks, and the check runs on every 60th of them.
        if (level.f_46443_ || !tile.enabled() || ++tile.ticks % 60 != 0) return;
        String ring = tile.ring();
        // An unloaded ring postpones the check instead of disabling the lure.
        if (ring.equals("unloaded")) return;
        if (!ring.isEmpty() || tile.controller() == null) {
            tile.disable(true);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The bait's selection and progress are stored under "Bait" and read back through the same
        // helper on load.
        tag.m_128365_("Bait", NetherProgressData.bait(bait));
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        NetherProgressData.bait(bait, tag.m_128469_("Bait"));
    }
}
