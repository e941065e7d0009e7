/*
 * Walks outward from start through the supplied neighbour function, expanding only connected
 * cells, and returns the source whose distance value is largest. The walk stops after 4096
 * distinct positions or below depth 32, and P needs equals and hashCode for the visited set.
 */
package velneno.logic;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;

/**
 * Pure depth-first source discovery.
 * Returns the connected source that is farthest by the supplied distance metric.
 */
public final class LiquidSourceSearch {
    public record Cell(boolean connected, boolean source) {}

    private record Step<P>(P pos, int depth) {}

    public static <P> Optional<P> find(P start, Function<P, Cell> inspect,
                                       Function<P, List<P>> neighbors,
                                       ToDoubleFunction<P> distance) {
        ArrayDeque<Step<P>> pending = new ArrayDeque<>();
        HashSet<P> seen = new HashSet<>();
        pending.push(new Step<>(start, 0));
        P best = null;
        double farthest = -1;

        // The cap counts every position seen, including unconnected ones.
        while (!pending.isEmpty() && seen.size() < 4096) {
            Step<P> step = pending.pop();
            // A position can be pushed more than once before it is popped; later copies are
            // skipped here.
            if (!seen.add(step.pos)) continue;

            Cell cell = inspect.apply(step.pos);
            // Unconnected cells are neither chosen nor expanded, so an unconnected start returns
            // empty.
            if (!cell.connected()) continue;
            if (cell.source()) {
                double d = distance.applyAsDouble(step.pos);
                // A strict comparison keeps the first source found among equal distances; a
                // distance of -1 or less is never chosen.
                if (d > farthest) {
                    best = step.pos;
                    farthest = d;
                }
            }

            // Cells at depth 32 are inspected but not expanded.
            if (step.depth < 32) {
                // Stack order makes the first supplied neighbor explored first.
                List<P> adjacent = neighbors.apply(step.pos);
                for (int i = adjacent.size() - 1; i >= 0; i--) {
                    if (!seen.contains(adjacent.get(i))) {
                        pending.push(new Step<>(adjacent.get(i), step.depth + 1));
                    }
                }
            }
        }
        return Optional.ofNullable(best);
    }

    private LiquidSourceSearch() {}
}
