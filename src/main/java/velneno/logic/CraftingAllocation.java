/*
 * Matches template cells to inventory slots as a bipartite matching. Each slot is expanded into
 * one unit per item, capped at the template size, since no slot can feed more cells than there
 * are. Each cell then claims a unit through an augmenting path. The result lists each cell's
 * source slot and how many units each slot gives; it is empty if any non-null cell cannot be
 * filled.
 */
package velneno.logic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.BiPredicate;

public final class CraftingAllocation {
  public record Allocation(int[] gridSources, int[] slotUse) {
    /**
     * Arrays are cloned on the way in and on the way out, so neither the caller nor the allocator
     * can change a finished allocation.
     */
    public Allocation {
      gridSources = gridSources.clone();
      slotUse = slotUse.clone();
    }
    public int[] gridSources() { return gridSources.clone(); }
    public int[] slotUse() { return slotUse.clone(); }
  }

  public static <T> Optional<Allocation> allocate(List<T> template, List<T> inventory, int[] counts, BiPredicate<T, T> matches) {
    if (counts.length != inventory.size()) throw new IllegalArgumentException("Inventory counts mismatch");
    if (template.size() > 9 || inventory.size() > 9) throw new IllegalArgumentException("Workbench has a nine-cell grid and nine inventory slots");
    var units = new ArrayList<Integer>();
    for (int slot = 0; slot < counts.length; slot++) {
      // Negative counts count as zero units.
      for (int i = 0, amount = Math.min(template.size(), Math.max(0, counts[slot])); i < amount; i++) units.add(slot);
    }
    var owner = new int[units.size()];
    Arrays.fill(owner, -1);
    for (int cell = 0; cell < template.size(); cell++) {
      if (template.get(cell) == null) continue;
      // Each cell starts with a fresh visited array; one cell that cannot be filled fails the
      // whole allocation.
      if (!assign(cell, template, inventory, matches, units, owner, new boolean[units.size()])) return Optional.empty();
    }
    var use = new int[counts.length];
    var sources = new int[template.size()];
    Arrays.fill(sources, -1);
    for (int unit = 0; unit < owner.length; unit++) {
      if (owner[unit] < 0) continue;
      int slot = units.get(unit);
      sources[owner[unit]] = slot;
      use[slot]++;
    }
    return Optional.of(new Allocation(sources, use));
  }

  private static <T> boolean assign(int cell, List<T> template, List<T> inventory, BiPredicate<T, T> matches,
                                    List<Integer> units, int[] owner, boolean[] visited) {
    for (int unit = 0; unit < units.size(); unit++) {
      if (visited[unit] || !matches.test(template.get(cell), inventory.get(units.get(unit)))) continue;
      visited[unit] = true;
      // A taken unit can still be claimed if its owner can move elsewhere. For example, cell 0
      // matches slots 0 and 1 and cell 1 matches only slot 0; cell 0 first takes slot 0's single
      // unit, then cell 1 claims it and cell 0 moves to slot 1.
      if (owner[unit] < 0 || assign(owner[unit], template, inventory, matches, units, owner, visited)) {
        owner[unit] = cell;
        return true;
      }
    }
    return false;
  }

  private CraftingAllocation() {}
}
