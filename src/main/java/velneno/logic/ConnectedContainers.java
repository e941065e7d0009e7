package velneno.logic;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

public final class ConnectedContainers {
  // Depth-first walk from each seed over readable positions, stopping once the limit is reached.
  public static <K> List<K> discover(List<K> seeds, int limit, Predicate<K> readable, Function<K, List<K>> neighbors) {
    if (limit <= 0) return List.of();
    Set<K> seen = new HashSet<>();
    List<K> result = new ArrayList<>();
    Deque<K> pending = new ArrayDeque<>();
    for (var seed : seeds) {
      pending.push(seed);
      while (!pending.isEmpty()) {
        var next = pending.pop();
        if (!seen.add(next) || !readable.test(next)) continue;
        result.add(next);
        if (result.size() >= limit) return List.copyOf(result);
        // Pushed in reverse so neighbors are visited in list order.
        var reachable = neighbors.apply(next);
        for (int i = reachable.size() - 1; i >= 0; i--) {
          if (!seen.contains(reachable.get(i))) pending.push(reachable.get(i));
        }
      }
    }
    return List.copyOf(result);
  }

  private ConnectedContainers() {}
}
