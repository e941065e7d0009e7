// Stand-in for Minecraft's RedStoneWireBlock: power from the neighbours' signals, one less along the wire.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class RedStoneWireBlock extends Block {
    public static final IntegerProperty POWER = BlockStateProperties.f_61426_;
    private boolean signalling = true;

    public RedStoneWireBlock(Properties properties) { super(properties); m_49959_(m_49966_().m_61124_(POWER, 0)); }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(POWER); }
    @Override public boolean m_7899_(BlockState state) { return signalling; }
    /**
     * Without the game's connection sides, full power goes to every side but down.
     */
    @Override public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction side) { return !signalling || side == Direction.DOWN ? 0 : state.m_61143_(POWER); }
    @Override public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction side) { return m_6378_(state, level, pos, side); }
    /**
     * The game also lets wire sit on a hopper.
     */
    @Override public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) { return level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP); }
    @Override public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) { if (!old.m_60713_(this)) update(level, pos, state); }

    @Override public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        super.m_6810_(state, level, pos, next, moving);
        if (!next.m_60713_(this)) for (Direction side : Direction.values()) level.m_46672_(pos.m_121945_(side), this);
    }

    @Override public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos from, boolean moving) {
        if (!state.m_60710_(level, pos)) level.m_46961_(pos, true);
        else update(level, pos, state);
    }

    private void update(Level level, BlockPos pos, BlockState state) {
        signalling = false;
        int power = 0;
        for (Direction side : Direction.values()) power = Math.max(power, level.m_277185_(pos.m_121945_(side), side));
        signalling = true;
        for (Direction side : Direction.values()) {
            BlockState next = level.m_8055_(pos.m_121945_(side));
            // Only same-height neighbouring wire counts, while the game also follows wire one step
            // up or down.
            if (side.m_122434_() != Direction.Axis.Y && next.m_60713_(this)) power = Math.max(power, next.m_61143_(POWER) - 1);
        }
        if (power == state.m_61143_(POWER)) return;
        level.m_7731_(pos, state.m_61124_(POWER, power), 2);
        level.m_46672_(pos, this);
        for (Direction side : Direction.values()) level.m_46672_(pos.m_121945_(side), this);
    }
}
