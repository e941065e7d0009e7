/*
 * Defines a block type whose properties are fixed once in the no-argument constructor and whose
 * two overridden queries answer either with a constant or by comparing the block against its
 * neighbour.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** A decorative, fully lit light source. */
public final class GlowingAmberBlock extends Block {
    public GlowingAmberBlock() {
        // The property lambda ignores its state argument and returns 15, so that value is the same
        // for every state of this block.
        super(BlockBehaviour.Properties.m_284310_()
                .m_60913_(1.5F, 3.0F)
                .m_60918_(SoundType.f_56742_)
                .m_60953_(state -> 15)
                .m_60955_());
    }

    @Override
    public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) {
        // Returns 3 for every state, level and position.
        return 3;
    }

    @Override
    public boolean m_6104_(BlockState state, BlockState adjacent, Direction direction) {
        // Checks this state against the neighbour's block through m_60713_; if that check fails,
        // the superclass decides.
        return state.m_60713_(adjacent.m_60734_()) || super.m_6104_(state, adjacent, direction);
    }
}
