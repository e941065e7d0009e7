/*
 * Experience stone block whose ExperienceStoneBlockEntity is ticked only where f_46443_ is false
 * and reports its comparator signal through the block. When the block is replaced by a different
 * block, its stored experience is drained and mostly dropped as orbs before the normal removal
 * runs.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class ExperienceStoneBlock extends BaseEntityBlock {
    public ExperienceStoneBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60913_(5f, 2000f).m_60918_(SoundType.f_56742_));
    }

    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ExperienceStoneBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // m_152132_ ties the tick to the experience stone block entity type, so other types get no
        // ticker.
        return level.f_46443_ ? null : m_152132_(type, Content.EXPERIENCE_STONE_TILE.get(),
                ExperienceStoneBlockEntity::tick);
    }

    @Override public boolean m_7278_(BlockState state) { return true; }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        return level.m_7702_(pos) instanceof ExperienceStoneBlockEntity stone ? stone.comparator() : 0;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState replacement, boolean moved) {
        // A replacement with the same block, such as a state change, skips the drain.
        if (!state.m_60713_(replacement.m_60734_()) && !level.f_46443_ &&
                level.m_7702_(pos) instanceof ExperienceStoneBlockEntity stone) {
            // breaking the stone loses a fifth of its experience, the rest drops as orbs
            int drained = stone.quickDrain();
            // This drops all but a fifth of the drained points and always holds back at least one
            // point. A drain of 100 drops 80, 3 drops 2, and 1 drops nothing; a drain of 0 gives
            // -1 and spawns no orbs.
            int lost = drained - Math.max(1, drained / 5);
            if (lost > 0 && level instanceof ServerLevel server)
                ExperienceOrb.m_147082_(server, pos.m_252807_(), lost);
        }
        // Draining runs before super, so the stone's block entity is still found at pos.
        super.m_6810_(state, level, pos, replacement, moved);
    }
}
