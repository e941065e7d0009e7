// Stand-in for Minecraft's BlockGetter (with LevelHeightAccessor): block states, block entities and fluids by position.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public interface BlockGetter {
    BlockGetter EMPTY = new BlockGetter() { // an empty world, for shapes that need no neighbours
        @Override public BlockState m_8055_(BlockPos pos) { return Blocks.f_50016_.m_49966_(); }
        @Override public BlockEntity m_7702_(BlockPos pos) { return null; }
        @Override public int m_141937_() { return 0; }
        @Override public int m_151558_() { return 0; }
    };

    BlockState m_8055_(BlockPos pos); // getBlockState
    BlockEntity m_7702_(BlockPos pos); // getBlockEntity
    default FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); } // getFluidState
    int m_141937_(); // getMinBuildHeight
    int m_151558_(); // getMaxBuildHeight
    default boolean m_151570_(BlockPos pos) { return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_(); } // isOutsideBuildHeight
}
