/*
 * Maps offsets from the locus position to structure cell kinds by reading live block states.
 * Positions outside the build height count as OTHER and unloaded ones as UNKNOWN, so callers can
 * tell missing terrain from a wrong block. Water splits into source and flowing by its fluid
 * state. Silverwood, water clusters and aggregators are matched through block tags.
 */
package velneno.content;

import velneno.logic.EssentiaLocusStructure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Reads the blocks around a locus as structure cells. */
public final class EssentiaLocusEnvironment implements EssentiaLocusStructure.View {
    public static final TagKey<Block> SILVERWOOD = tag("locus_silverwood");
    public static final TagKey<Block> WATER_CLUSTER = tag("locus_water_clusters");
    public static final TagKey<Block> AGGREGATOR = tag("locus_aggregators");
    private final Level level;
    private final BlockPos origin;

    public EssentiaLocusEnvironment(Level level, BlockPos origin) {
        this.level = level;
        // Stores an immutable copy, so a mutable position passed in and changed later cannot move
        // the origin.
        this.origin = origin.m_7949_();
    }

    @Override public EssentiaLocusStructure.Cell at(int x, int y, int z) {
        BlockPos position = origin.m_7918_(x, y, z);
        if (level.m_151570_(position)) return EssentiaLocusStructure.Cell.OTHER;
        if (!level.m_46805_(position)) return EssentiaLocusStructure.Cell.UNKNOWN;
        BlockState state = level.m_8055_(position);
        if (state.m_60795_()) return EssentiaLocusStructure.Cell.AIR;
        if (state.m_60713_(Blocks.f_49990_)) return state.m_60819_().m_76170_()
                ? EssentiaLocusStructure.Cell.SOURCE_WATER : EssentiaLocusStructure.Cell.FLOWING_WATER;
        if (state.m_60713_(Blocks.f_50060_)) return EssentiaLocusStructure.Cell.LAPIS;
        // Tags are checked in this order, so a block in several tags takes the first match.
        if (state.m_204336_(SILVERWOOD)) return EssentiaLocusStructure.Cell.SILVERWOOD;
        if (state.m_204336_(WATER_CLUSTER)) return EssentiaLocusStructure.Cell.WATER_CLUSTER;
        if (state.m_204336_(AGGREGATOR)) return EssentiaLocusStructure.Cell.AGGREGATOR;
        return EssentiaLocusStructure.Cell.OTHER;
    }
    /**
     * Tags live in the velneno namespace, so tag("locus_silverwood") names
     * velneno:locus_silverwood.
     */
    private static TagKey<Block> tag(String path) { return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("velneno:" + path)); }
}
