// Stand-in for tc4revival's brain in a jar: stores up to 2000 experience points.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BrainJarBlockEntity extends BlockEntity {
    private int xp;

    public BrainJarBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.type(state), pos, state); }

    public int experience() { return xp; }

    public int insertExperience(int points, boolean simulate) {
        int accepted = Math.max(0, Math.min(points, 2000 - xp));
        if (!simulate && accepted > 0) { xp += accepted; m_6596_(); }
        return accepted;
    }

    public int extractExperience(int points, boolean simulate) {
        int taken = Math.max(0, Math.min(points, xp));
        if (!simulate && taken > 0) { xp -= taken; m_6596_(); }
        return taken;
    }

    @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); tag.m_128405_("XP", xp); }
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); xp = tag.m_128451_("XP"); }
}
