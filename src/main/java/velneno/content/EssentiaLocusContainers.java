/*
 * Turns a locus's eye links into a list of container positions and merges those containers into
 * one aspect reading. discover keeps only links in the same dimension and within range. The
 * connected-container search then spreads from them through the six neighbours of each readable
 * block, up to a maximum count. observe adds up jar amounts and capacities, reservoir contents and
 * the readings of nested locus-readable blocks, capping every sum at the largest int.
 */
package velneno.content;

import velneno.api.EssentiaLocusReadable;
import velneno.logic.AspectReading;
import velneno.logic.ConnectedContainers;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

import tc4revival.aspect.Aspect;
import tc4revival.content.EssentiaJarBlockEntity;
import tc4revival.content.EssentiaReservoirBlockEntity;

/** Finds the essentia containers linked to a locus and sums what they hold. */
public final class EssentiaLocusContainers {
    /**
     * A position counts only while its chunk is loaded and it holds a jar, a reservoir or a
     * locus-readable block; both discovery and draining depend on this test.
     */
    public static boolean readable(ServerLevel level, BlockPos pos) {
        if (!level.m_46805_(pos)) return false;
        BlockEntity tile = level.m_7702_(pos);
        return tile instanceof EssentiaJarBlockEntity || tile instanceof EssentiaReservoirBlockEntity
                || tile instanceof EssentiaLocusReadable;
    }

    public static List<BlockPos> discover(ServerLevel level, BlockPos aggregator, List<GlobalPos> targets, int distance, int maximum) {
        // Range is compared by squared distance, so distance 20 admits targets up to 400 in
        // squared blocks.
        List<BlockPos> seeds = targets.stream().filter(target -> target.m_122640_().equals(level.m_46472_()) && target.m_122646_().m_123331_(aggregator) <= (double) distance * distance).map(GlobalPos::m_122646_).toList();
        return ConnectedContainers.discover(seeds, maximum, pos -> readable(level, pos), pos -> Arrays.stream(Direction.values()).map(pos::m_121945_).toList());
    }

    public static AspectReading observe(ServerLevel level, List<BlockPos> jars) {
        TreeMap<String, Integer> contents = new TreeMap<>();
        TreeMap<String, Integer> capacities = new TreeMap<>();
        // The LinkedHashSet removes duplicate positions while keeping scan order, so a container
        // listed twice is counted once.
        for (BlockPos jarPos : new LinkedHashSet<>(jars)) {
            if (!level.m_46805_(jarPos)) continue;
            BlockEntity tile = level.m_7702_(jarPos);
            if (tile instanceof EssentiaJarBlockEntity jar) {
                // An empty jar with a filter still adds its capacity under the filter's aspect; an
                // empty jar without a filter adds nothing.
                Aspect aspect = jar.aspect() != null ? jar.aspect() : jar.filter();
                if (aspect != null) {
                    add(capacities, aspect.tag(), jar.capacity());
                    if (jar.amount() > 0) add(contents, aspect.tag(), jar.amount());
                }
            } else if (tile instanceof EssentiaReservoirBlockEntity reservoir) {
                // Reservoirs add contents only, never capacity.
                reservoir.revealedAspects().view().forEach((aspect, amount) -> add(contents, aspect.tag(), amount));
            } else if (tile instanceof EssentiaLocusReadable readable) {
                AspectReading nested = readable.aspectReading();
                // Nested readings that are not valid add neither contents nor capacities.
                if (!nested.valid()) continue;
                nested.contents().forEach((aspect, amount) -> add(contents, aspect, amount));
                nested.capacities().forEach((aspect, amount) -> add(capacities, aspect, amount));
            }
        }
        return new AspectReading(contents, capacities, capacities.values().stream().mapToLong(Integer::longValue).sum(), 0, true, true);
    }

    /**
     * Skips amounts of zero or less and adds in long so totals saturate at Integer.MAX_VALUE
     * instead of wrapping: MAX_VALUE plus 5 stays MAX_VALUE.
     */
    private static void add(Map<String, Integer> values, String aspect, int amount) {
        if (amount > 0) values.put(aspect, (int) Math.min(Integer.MAX_VALUE, values.getOrDefault(aspect, 0) + (long) amount));
    }
    private EssentiaLocusContainers() {}
}
