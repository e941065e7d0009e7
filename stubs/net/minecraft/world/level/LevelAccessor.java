// Stand-in for Minecraft's LevelAccessor (with LevelWriter): the members velneno calls, no more.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader {
    boolean m_7731_(BlockPos pos, BlockState state, int flags); // setBlock
    void m_186460_(BlockPos pos, Block block, int delay); // scheduleTick
}
