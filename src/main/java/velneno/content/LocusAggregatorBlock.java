/*
 * A block that fills either the lower or upper half of its space, with the half picked from where
 * the player clicked when placing it. The choice is stored in the HALF state property, which
 * defaults to bottom, and the shape method returns the matching half-height box.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class LocusAggregatorBlock extends Block {
    public static final EnumProperty<Half> HALF = BlockStateProperties.f_61402_;

    public LocusAggregatorBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60913_(3.0F, 10.0F)
                .m_60918_(SoundType.f_56742_)
                .m_60999_());
        m_49959_(this.f_49792_.m_61090_().m_61124_(HALF, Half.BOTTOM));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // HALF must be registered here before any state can carry it.
        builder.m_61104_(HALF);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Top half when placed against a ceiling or on the upper part of a side face
        var half = context.m_43719_() == Direction.DOWN
                || context.m_43719_() != Direction.UP
                && context.m_43720_().f_82480_ - context.m_8083_().m_123342_() > 0.5;
        return m_49966_().m_61124_(HALF, half ? Half.TOP : Half.BOTTOM);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.m_61143_(HALF) == Half.TOP ? UPPER : LOWER;
    }

    /**
     * Boxes use 0..16 units per block, so lower spans heights 0..8 and upper 8..16.
     */
    private static final VoxelShape LOWER = m_49796_(0, 0, 0, 16, 8, 16);
    private static final VoxelShape UPPER = m_49796_(0, 8, 0, 16, 16, 16);
}
