/*
 * Stores experience points in a jar block entity backed by an ExperienceBuffer capped at CAPACITY.
 * An empty, unfiltered essentia jar is turned into this jar on demand, and the jar turns back when
 * it is drained. Inserts and extracts go through the buffer, and each real, nonzero change runs
 * changed(), which syncs and, where f_46443_ is false, calls m_46717_ and reverts an emptied jar.
 * The XP count is saved under the "XP" key, and asItem writes the same key into an item's
 * BlockEntityTag.
 */
package velneno.content;

import velneno.logic.ExperienceBuffer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import tc4revival.content.EssentiaJarBlockEntity;
import tc4revival.content.TCArcane;

public final class ExperienceJarBlockEntity extends InventoryBlockEntity implements ExperienceContainer {
    public static final int CAPACITY = 10545;
    private final ExperienceBuffer xp = new ExperienceBuffer(CAPACITY);

    public ExperienceJarBlockEntity(BlockPos pos, BlockState state) {
        super(Content.EXPERIENCE_JAR_TILE.get(), pos, state, 0);
    }

    @Override public int experience() { return xp.stored(); }
    @Override public int capacity() { return CAPACITY; }
    public int comparator() { return xp.comparator(); }

    @Override
    public int insertExperience(int points, boolean simulate) {
        // A simulated call only reports what the buffer would accept, so changed() runs only for a
        // real transfer of at least one point.
        int accepted = xp.insert(points, CAPACITY, simulate);
        if (accepted > 0 && !simulate) changed();
        return accepted;
    }

    @Override
    public int extractExperience(int points, boolean simulate) {
        int drained = xp.extract(points, CAPACITY, simulate);
        if (drained > 0 && !simulate) changed();
        return drained;
    }

    public boolean insertExact(int points) {
        // All-or-nothing: the dry run must accept the whole amount. If only 40 of 100 points would
        // fit, nothing is inserted and false is returned; zero or negative amounts fail at once.
        if (points <= 0 || insertExperience(points, true) != points) return false;
        insertExperience(points, false);
        return true;
    }

    public boolean extractExact(int points) {
        // The same dry-run check applies to draining, and a drain that reaches 0 also makes
        // changed() revert the jar to an essentia jar.
        if (points <= 0 || extractExperience(points, true) != points) return false;
        extractExperience(points, false);
        return true;
    }

    private void changed() {
        sync();
        // The null check covers a block entity not yet placed in a level; block updates and the
        // revert run only where f_46443_ is false.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_46717_(f_58858_, m_58900_().m_60734_());
            // an emptied jar turns back into a plain essentia jar
            if (experience() == 0)
                f_58857_.m_46597_(f_58858_, TCArcane.ESSENTIA_JAR.get().m_49966_());
        }
    }

    public static boolean convertible(Level level, BlockPos pos) {
        // Only an essentia jar block whose block entity holds no essentia and has no filter
        // qualifies.
        if (!level.m_46805_(pos) || !level.m_8055_(pos).m_60713_(TCArcane.ESSENTIA_JAR.get()) ||
                !(level.m_7702_(pos) instanceof EssentiaJarBlockEntity jar)) return false;
        return jar.amount() == 0 && jar.filter() == null;
    }

    public static ExperienceJarBlockEntity getOrConvert(Level level, BlockPos pos) {
        // Returns null where f_46443_ is set or m_46805_ fails, and returns an existing experience
        // jar as it is. Otherwise it swaps in the experience jar block and re-reads the block
        // entity at pos, giving null if the swap fails.
        if (level.f_46443_ || !level.m_46805_(pos)) return null;
        if (level.m_7702_(pos) instanceof ExperienceJarBlockEntity jar) return jar;
        if (!convertible(level, pos) || !level.m_46597_(pos, Content.EXPERIENCE_JAR.get().m_49966_()))
            return null;
        return level.m_7702_(pos) instanceof ExperienceJarBlockEntity jar ? jar : null;
    }

    public ItemStack asItem() {
        // An empty jar becomes a plain essentia jar item with no tag.
        ItemStack stack = new ItemStack(experience() > 0 ? Content.EXPERIENCE_JAR.get() : TCArcane.ESSENTIA_JAR.get());
        if (experience() > 0) stack.m_41698_("BlockEntityTag").m_128405_("XP", experience());
        return stack;
    }

    @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); tag.m_128405_("XP", experience()); }
    /**
     * Loading hands the saved XP count to the buffer's restore.
     */
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); xp.restore(tag.m_128451_("XP")); }
}
