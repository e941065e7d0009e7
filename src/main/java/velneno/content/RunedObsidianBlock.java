/*
 * Implements a runed obsidian block carrying a RUNE value from 0 to 5, defaulting to 5. On
 * placement it prefers a rune that none of the six loaded neighbouring blocks of the same type
 * shows, picking at random among those left, and picks from all six when every rune is taken.
 * isFireSource returns true for every state and side.
 */
package velneno.content;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public final class RunedObsidianBlock extends Block {
    public static final IntegerProperty RUNE = IntegerProperty.m_61631_("rune", 0, 5);

    public RunedObsidianBlock() {
        super(BlockBehaviour.Properties.m_284310_()
            .m_60913_(2.5F, 2000.0F)
            .m_60918_(SoundType.f_56742_));
        m_49959_(f_49792_.m_61090_().m_61124_(RUNE, 5));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(RUNE);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Level level = context.m_43725_();
        BlockPos position = context.m_8083_();
        // Prefer a rune that no adjacent runed obsidian already shows.
        ArrayList<Integer> runes = new ArrayList<>(List.of(0, 1, 2, 3, 4, 5));
        // Only loaded neighbours are read, so placing at a chunk edge never loads the next chunk.
        for (Direction direction : Direction.values()) {
            BlockPos near = position.m_121945_(direction);
            if (level.m_46805_(near) && level.m_8055_(near).m_60713_(this)) {
                // Integer.valueOf makes this remove by value rather than by index; neighbours
                // showing 2, 2 and 4 leave 0, 1, 3, 5, and the second 2 removes nothing.
                runes.remove(Integer.valueOf(level.m_8055_(near).m_61143_(RUNE)));
            }
        }
        // When all six runes are taken the choice falls back to m_188503_(6) over every rune.
        int rune = runes.isEmpty() ? level.f_46441_.m_188503_(6)
            : runes.get(level.f_46441_.m_188503_(runes.size()));
        return m_49966_().m_61124_(RUNE, rune);
    }

    @Override
    public boolean isFireSource(BlockState state, LevelReader level, BlockPos position, Direction side) {
        return true;
    }
}
