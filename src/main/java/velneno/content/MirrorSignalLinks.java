/*
 * Tracks loaded redcrystal block entities of kind merc per server level and uses them to find
 * which crystals sit at the far end of a mirror link. A crystal points through its mirror field to
 * a nearby mirror; contacts follows that mirror to its destination, requires the far mirror to
 * point back, and returns the merc crystals near the far mirror that name it. Link targets are
 * also written to and read from tags.
 */
package velneno.content;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

import tc4revival.content.EssentiaMirrorBlockEntity;
import tc4revival.content.ItemMirrorBlockEntity;

public final class MirrorSignalLinks {

  /**
   * Weak keys let an unloaded level drop out of the map; positions are added on load and removed
   * on removal.
   */
  private static final Map<ServerLevel, Set<BlockPos>> LOADED = new WeakHashMap<>();

  public static void loaded(RedcrystalBlockEntity tile) {
    if (tile.kind().equals("merc") &&
        tile.m_58904_() instanceof ServerLevel level) {
      LOADED.computeIfAbsent(level, key -> new HashSet<>()).
          add(tile.m_58899_());
    }
  }

  public static void removed(RedcrystalBlockEntity tile) {
    // Removal is not filtered by kind, so a position is cleared whatever crystal left it.
    if (tile.m_58904_() instanceof ServerLevel level) {
      Set<BlockPos> set = LOADED.get(level);
      if (set != null) {
        set.remove(tile.m_58899_());
      }
    }
  }

  public static boolean mirror(BlockEntity tile) {
    return tile instanceof ItemMirrorBlockEntity ||
        tile instanceof EssentiaMirrorBlockEntity;
  }

  private static GlobalPos destination(BlockEntity tile) {
    if (tile instanceof ItemMirrorBlockEntity mirror) {
      return mirror.linked() ? mirror.destination() : null;
    }
    if (tile instanceof EssentiaMirrorBlockEntity essentia) {
      return essentia.linked() ? essentia.mirrorDestination() : null;
    }
    return null;
  }

  public static List<GlobalPos> contacts(ServerLevel level, RedcrystalBlockEntity tile) {
    GlobalPos local = tile.mirror;
    // Both distance tests use squared distance, so 64 means within 8 blocks.
    boolean valid = local != null &&
        local.m_122640_().equals(level.m_46472_()) &&
        local.m_122646_().m_123331_(tile.m_58899_()) <= 64 &&
        level.m_46805_(local.m_122646_()) &&
        mirror(level.m_7702_(local.m_122646_()));
    // Marks the crystal changed only when validity flips, not on every call.
    if (tile.mirrorValid != valid) {
      tile.mirrorValid = valid;
      tile.changed();
    }
    if (!valid) {
      return List.of();
    }
    GlobalPos destination = destination(level.m_7702_(local.m_122646_()));
    if (destination == null) {
      return List.of();
    }
    ServerLevel remote = level.m_7654_().m_129880_(
        destination.m_122640_());
    if (remote == null || !remote.m_46805_(destination.m_122646_())) {
      return List.of();
    }
    // Only count the link when the far mirror points back at ours
    BlockEntity far = remote.m_7702_(destination.m_122646_());
    if (!local.equals(destination(far))) {
      return List.of();
    }
    ArrayList<GlobalPos> result = new ArrayList<>();
    // Only positions registered through loaded count, and each is rechecked for a loaded chunk,
    // distance and a crystal naming the same far mirror.
    for (BlockPos position : LOADED.getOrDefault(remote, Set.of())) {
      if (remote.m_46805_(position) &&
          position.m_123331_(destination.m_122646_()) <= 64 &&
          remote.m_7702_(position) instanceof RedcrystalBlockEntity other &&
          destination.equals(other.mirror)) {
        result.add(GlobalPos.m_122643_(remote.m_46472_(), position));
      }
    }
    // Sorting by packed position gives callers the same order on every call, whatever the set's
    // iteration order.
    result.sort(Comparator.comparingLong(entry -> entry.m_122646_().m_121878_()));
    return result;
  }

  public static CompoundTag write(GlobalPos target) {
    CompoundTag nbt = new CompoundTag();
    nbt.m_128359_("Dimension", target.m_122640_().m_135782_().toString());
    nbt.m_128356_("Position", target.m_122646_().m_121878_());
    return nbt;
  }

  public static GlobalPos read(CompoundTag nbt) {
    ResourceLocation id = ResourceLocation.m_135820_(nbt.m_128461_("Dimension"));
    // Returns null when the dimension fails to parse or Position is missing or not a long tag
    // (type 4).
    return id != null && nbt.m_128425_("Position", 4) ?
        GlobalPos.m_122643_(ResourceKey.m_135785_(Registries.f_256858_, id),
            BlockPos.m_122022_(nbt.m_128454_("Position"))) : null;
  }

  private MirrorSignalLinks() {
  }
}
