/*
 * Builds an AspectReading for a block position by testing the block entity against a fixed list of
 * types and interfaces; the first match wins, so order matters when a tile fits several. For one
 * specific block, it first looks two blocks up for a nearby EssentiaLocusBlockEntity.
 * VisReaderBlockEntity receives the shared visited set, letting readers that read other positions
 * recurse without looping. Amount maps are keyed by aspect tag, sorted, and floored at zero.
 */
package velneno.content;

import velneno.api.AspectReadingProvider;
import velneno.logic.AspectReading;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;
import tc4revival.content.AuraNodeBlockEntity;
import tc4revival.content.CastingWandItem;
import tc4revival.content.EssentiaReservoirBlockEntity;
import tc4revival.content.EssentiaTubeBlockEntity;
import tc4revival.content.EssentiaVessel;
import tc4revival.content.RevealedAspectContainer;
import tc4revival.content.VisAmuletItem;
import tc4revival.content.WandPedestalBlockEntity;
import tc4revival.content.WandVis;

import thaumcraft.api.aspects.IAspectContainer;
import thaumcraft.api.aspects.IEssentiaStorage;
import thaumcraft.api.nodes.NodeApi;

public final class AspectReadings {
  public static AspectReading at(ServerLevel level, BlockPos position) {
    return at(level, position, new HashSet<>());
  }

  static AspectReading at(ServerLevel level, BlockPos pos, Set<BlockPos> visited) {
    // The visited set ends recursion. A position seen before, or a search past 64 positions,
    // yields MISSING, as does an unloaded position.
    if (visited.size() >= 64 || !visited.add(pos) || !level.m_46805_(pos)) return AspectReading.MISSING;
    if (level.m_8055_(pos).m_60713_(Blocks.f_49990_)) {
      Direction[] directions = { Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST };
      for (Direction direction : directions) {
        // Searches each horizontal neighbour two blocks up, then one further horizontal step from
        // it, covering a small ring. The first locus found supplies the reading.
        BlockPos first = pos.m_6630_(2).m_121945_(direction);
        if (level.m_46805_(first) && level.m_7702_(first) instanceof EssentiaLocusBlockEntity locus) return locus.aspectReading();
        for (Direction second : directions) {
          BlockPos candidate = first.m_121945_(second);
          if (level.m_46805_(candidate) && level.m_7702_(candidate) instanceof EssentiaLocusBlockEntity candidateLocus) return candidateLocus.aspectReading();
        }
      }
    }
    BlockEntity tile = level.m_7702_(pos);
    if (tile instanceof VisReaderBlockEntity reader) return reader.read(visited);
    if (tile instanceof AspectReadingProvider provider) return provider.aspectReading();
    if (tile instanceof AuraNodeBlockEntity node) {
      NodeApi.Snapshot snapshot = NodeApi.snapshot(node);
      Map<String, Integer> contents = map(snapshot.charge().unwrap());
      Map<String, Integer> caps = map(snapshot.capacity().unwrap());
      // Only aspects currently held contribute capacity, and negative capacities count as 0.
      long total = contents.keySet().stream()
        .mapToLong(key -> Math.max(0, caps.getOrDefault(key, 0)))
        .sum();
      return new AspectReading(contents, caps, total, 0, true, true);
    }
    if (tile instanceof WandPedestalBlockEntity pedestal) {
      ItemStack stack = pedestal.m_8020_(0);
      TreeMap<String, Integer> contents = new TreeMap<>();
      int capacity = stack.m_41720_() instanceof CastingWandItem wand ? wand.capacity(stack)
        : stack.m_41720_() instanceof VisAmuletItem amulet ? amulet.capacity(stack) : 0;
      if (capacity > 0) {
        for (var aspect : TCAspects.catalog().primals()) {
          // Stored vis is divided by 100 per primal, using integer division, so partial units read
          // as 0.
          contents.put(aspect.tag(), WandVis.stored(stack.m_41783_(), aspect) / 100);
        }
      }
      int whole = capacity / 100;
      // The total is six times the whole-unit capacity. When the pedestal holds no wand or amulet,
      // a fixed 25 is used instead.
      return new AspectReading(contents, Map.of(), capacity > 0 ? whole * 6L : 25L, whole, false, true);
    }
    if (tile instanceof EssentiaVessel vessel) {
      TreeMap<String, Integer> contents = new TreeMap<>();
      if (vessel.aspect() != null && vessel.amount() > 0) contents.put(vessel.aspect().tag(), vessel.amount());
      return new AspectReading(contents, Map.of(), vessel.capacity(), vessel.capacity(), false, true);
    }
    if (tile instanceof IEssentiaStorage storage) {
      AspectAmounts values = storage.contents();
      TreeMap<String, Integer> caps = new TreeMap<>();
      int total = 0;
      for (var aspect : values.aspects()) {
        int cap = storage.capacity(aspect);
        caps.put(aspect.tag(), cap);
        // The total is the largest single aspect capacity, not their sum.
        total = Math.max(total, cap);
      }
      return new AspectReading(map(values), caps, total, total, false, true);
    }
    if (tile instanceof IAspectContainer container) {
      AspectAmounts values = container.getAspects().unwrap();
      TreeMap<String, Integer> caps = new TreeMap<>();
      for (var aspect : values.aspects()) caps.put(aspect.tag(), container.capacity(aspect));
      // Unlike the essentia storage case, capacities here are summed.
      long total = caps.values().stream().mapToLong(Integer::longValue).sum();
      return new AspectReading(map(values), caps, total, 0, true, true);
    }
    if (tile instanceof RevealedAspectContainer revealed) {
      // Capacity is fixed by tile type: 256 for reservoirs, 8 for tubes, and 64 for any other
      // revealed container.
      int capacity = tile instanceof EssentiaReservoirBlockEntity ? 256 : tile instanceof EssentiaTubeBlockEntity ? 8 : 64;
      return new AspectReading(map(revealed.revealedAspects()), Map.of(), capacity, capacity, false, true);
    }
    return AspectReading.MISSING;
  }

  /**
   * Returns a new tag-sorted map. Negative amounts become 0.
   */
  public static Map<String, Integer> map(AspectAmounts values) {
    TreeMap<String, Integer> map = new TreeMap<>();
    values.view().forEach((aspect, amount) -> map.put(aspect.tag(), Math.max(0, amount)));
    return map;
  }

  private AspectReadings() { }
}
