/*
 * Defines a wall- or floor-mounted redstone block whose output is the inverse of the signal
 * reaching it through its support, and which gives light and particles while powered. Placing it
 * or changing a neighbour schedules a tick two ticks later. That tick hands the work to the paired
 * block entity, which computes the new power and writes it into the POWER property. The block
 * itself only reports that property as signal and drops itself when its support stops being
 * sturdy.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A redstone source placed for direction must remove itself when its attachment disappears. */
public final class InversionTorchBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;
    public static final IntegerProperty POWER = BlockStateProperties.f_61426_;
    /**
     * Light level is 7 whenever POWER is above zero and 0 otherwise. A fresh state stands upright
     * at full power 15 until the first tick recomputes it.
     */
    public InversionTorchBlock() { super(BlockBehaviour.Properties.m_284310_().m_60910_().m_60966_().m_60918_(SoundType.f_56736_).m_60953_(state -> state.m_61143_(POWER) > 0 ? 7 : 0)); m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.UP).m_61124_(POWER, 15)); }
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(FACING, POWER); }
    @Override public BlockState m_5573_(BlockPlaceContext context) {
        // Tries the player's looking directions in order, skipping UP, and faces the torch away
        // from each one. For example, looking NORTH gives FACING SOUTH with the support to the
        // north. The first orientation that can survive wins, and returning null refuses the
        // placement when none can.
        for (Direction side : context.m_6232_()) if (side != Direction.UP) { BlockState state = m_49966_().m_61124_(FACING, side.m_122424_()); if (state.m_60710_(context.m_43725_(), context.m_8083_())) return state; }
        return null;
    }
    @Override public boolean m_7898_(BlockState state, LevelReader level, BlockPos position) {
        // The support sits on the side opposite FACING and must present a sturdy face toward the
        // torch. FACING DOWN is rejected outright, so the torch can never hang from a ceiling.
        Direction facing = state.m_61143_(FACING); BlockPos support = position.m_121945_(facing.m_122424_()); return facing != Direction.DOWN && level.m_8055_(support).m_60783_(level, support, facing);
    }
    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    /**
     * An upright torch gets a thin 4x10x4 post on the floor, while a wall-facing one gets a larger
     * centred 10x11x10 box.
     */
    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos position, CollisionContext context) { return state.m_61143_(FACING).m_122434_() == Direction.Axis.Y ? Block.m_49796_(6, 0, 6, 10, 10, 10) : Block.m_49796_(3, 3, 3, 13, 14, 13); }
    @Override public BlockEntity m_142194_(BlockPos position, BlockState state) { return new InversionTorchBlockEntity(position, state); }
    @Override public boolean m_7899_(BlockState state) { return true; }
    @Override public int m_6378_(BlockState state, BlockGetter level, BlockPos position, Direction side) { return state.m_61143_(POWER); }
    /**
     * Weak signal equals POWER on every side, but strong signal is reported only for queries with
     * side DOWN.
     */
    @Override public int m_6376_(BlockState state, BlockGetter level, BlockPos position, Direction side) { return side == Direction.DOWN ? state.m_61143_(POWER) : 0; }
    /**
     * Runs only on the server and only when a different block was here before. The torch's own
     * POWER writes therefore do not schedule another tick.
     */
    @Override public void m_6807_(BlockState state, Level level, BlockPos position, BlockState old, boolean moved) { if (!level.f_46443_ && !old.m_60713_(this)) level.m_186460_(position, this, 2); }
    @Override public void m_6861_(BlockState state, Level level, BlockPos position, Block block, BlockPos source, boolean moved) {
        // A lost support destroys the torch with drops. Any other neighbour change schedules a
        // re-evaluation two ticks later rather than updating at once.
        if (level.f_46443_) return; if (!state.m_60710_(level, position)) level.m_46961_(position, true); else level.m_186460_(position, this, 2);
    }
    /**
     * The scheduled tick does no work itself; it only asks the block entity at this position to
     * recompute power.
     */
    @Override public void m_213897_(BlockState state, ServerLevel level, BlockPos position, RandomSource random) { if (level.m_7702_(position) instanceof InversionTorchBlockEntity tile) tile.update(); }
    @Override public void m_6810_(BlockState state, Level level, BlockPos position, BlockState replacement, boolean moved) {
        super.m_6810_(state, level, position, replacement, moved);
        // Only when a different block replaces this one are its position and all six neighbours
        // notified, so blocks fed by the old signal update.
        if (!state.m_60713_(replacement.m_60734_())) { level.m_46672_(position, this); for (Direction side : Direction.values()) level.m_46672_(position.m_121945_(side), this); }
    }
    /**
     * While powered, emits a dust particle near the top centre, jittered by at most 0.1 on X and
     * Z.
     */
    @Override public void m_214162_(BlockState state, Level level, BlockPos position, RandomSource random) { if (state.m_61143_(POWER) > 0) level.m_7106_(DustParticleOptions.f_123656_, position.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 0.2, position.m_123342_() + 0.7, position.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 0.2, 0, 0, 0); }
}
