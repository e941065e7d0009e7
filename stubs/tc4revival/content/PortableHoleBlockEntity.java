// Stand-in for tc4revival's portable hole: a temporary gap that puts the replaced block back when it runs out.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class PortableHoleBlockEntity extends BlockEntity {
    private BlockState original;
    private int remaining;

    public PortableHoleBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.type(state), pos, state); }

    public void hold(BlockState original, int ticks) { this.original = original; remaining = ticks; m_6596_(); }

    @Override public CompoundTag m_5995_() { // getUpdateTag
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, PortableHoleBlockEntity hole) {
        if (!level.f_46443_ && hole.original != null && --hole.remaining <= 0) level.m_46597_(pos, hole.original);
    }

    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (original != null) tag.m_128365_("Original", WardedBlockEntity.write(original));
        tag.m_128405_("Remaining", remaining);
    }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        original = tag.m_128441_("Original") ? WardedBlockEntity.read(tag.m_128469_("Original")) : null;
        remaining = tag.m_128451_("Remaining");
    }
}
