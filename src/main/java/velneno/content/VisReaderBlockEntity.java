/*
 * Reads aspect contents at the block above, or at the target linked by a remote comparator placed
 * there, and turns them into comparator-style signals. Four label slots each supply a filter
 * aspect to their matching channel. On the server, the reading and the signals are refreshed every
 * five ticks and whenever the labels change. Each side's output is the highest signal of the
 * channels aimed at it. Clients only see the reading that the update tag carries. Channel settings
 * and signals are saved, and they are clamped when loaded.
 */
package velneno.content;

import velneno.api.AmplifiedSignal;
import velneno.api.AspectReadingProvider;
import velneno.api.RemoteComparatorHost;
import velneno.logic.AspectReading;
import velneno.logic.ReaderChannel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandlerModifiable;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;
import tc4revival.content.JarLabelItem;
import tc4revival.content.RevealedAspectContainer;

public final class VisReaderBlockEntity extends InventoryBlockEntity implements MenuProvider, RemoteComparatorHost, AmplifiedSignal, AspectReadingProvider, RevealedAspectContainer {
  /**
   * Going by the save order, these arguments are mode, capacity, direction and inverted: every
   * channel starts by sending to all sides except up (6), and only the first starts in mode 1.
   */
  public final ReaderChannel[] channels = {
      new ReaderChannel(1, 0, 6, false),
      new ReaderChannel(0, 0, 6, false),
      new ReaderChannel(0, 0, 6, false),
      new ReaderChannel(0, 0, 6, false)
  };
  /**
   * These are the output strengths indexed by Direction ordinal, and up always stays at 0.
   */
  private final int[] power = new int[6];
  /**
   * On the server this is the last reading taken. On the client it comes from the update tag.
   */
  private AspectReading observed = AspectReading.MISSING;

  public VisReaderBlockEntity(BlockPos position, BlockState state) {
    super(Content.VIS_READER_TILE.get(), position, state, 4);
  }

  @Override
  protected int slotLimit(int slot) {
    return 1;
  }

  @Override
  protected boolean accepts(int slot, ItemStack stack) {
    // Only labels that carry at least one aspect fit, and each slot holds one of them.
    return stack.m_41720_() instanceof JarLabelItem label && !label.storedAspects(stack).isEmpty();
  }

  @Override
  public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
    // The item handler capability is withheld, so labels are reached only through the menu or
    // labels().
    return capability == ForgeCapabilities.ITEM_HANDLER
        ? LazyOptional.empty()
        : super.getCapability(capability, side);
  }

  public IItemHandlerModifiable labels() {
    return inventory;
  }

  /**
   * visited is seeded with this reader's position by aspectReading() and passed on to the reading
   * lookup.
   */
  public AspectReading read(Set<BlockPos> visited) {
    if (f_58857_ instanceof ServerLevel serverLevel) {
      BlockPos target = f_58858_.m_7494_();
      // A remote comparator above redirects the reading to its linked position
      if (f_58857_.m_7702_(target) instanceof RemoteComparatorBlockEntity comparator) {
        Optional<BlockPos> linked = comparator.target();
        // A comparator with no linked target gives a missing reading rather than reading the
        // comparator itself.
        if (linked.isEmpty()) {
          return AspectReading.MISSING;
        }
        target = linked.get();
      }
      return AspectReadings.at(serverLevel, target, visited);
    }
    return observed;
  }

  @Override
  public AspectReading aspectReading() {
    return read(new HashSet<>(Set.of(f_58858_)));
  }

  @Override
  public AspectAmounts revealedAspects() {
    AspectAmounts result = new AspectAmounts();
    // Keys that the aspect catalog does not know are skipped.
    aspectReading().contents().forEach((key, n) -> TCAspects.catalog().find(key).ifPresent(aspect -> result.add(aspect, n)));
    return result;
  }

  @Override
  public int amplifiedSignal(Direction out) {
    return out == Direction.UP ? 0 : power[out.ordinal()];
  }

  @Override
  public boolean hasComparatorSignal() {
    return Arrays.stream(power).anyMatch(n -> n > 0);
  }

  public int channelSignal(int index) {
    // This uses the cached reading, not a fresh one.
    return channels[index].evaluate(observed, filter(index));
  }

  private String filter(int index) {
    ItemStack item = stored(index);
    if (item.m_41720_() instanceof JarLabelItem label) {
      AspectAmounts values = label.storedAspects(item);
      if (!values.isEmpty()) {
        // Only the label's first aspect is used as the filter. With no label the filter is the
        // empty string.
        return values.aspects().get(0).tag();
      }
    }
    return "";
  }

  public static void tick(Level level, BlockPos position, BlockState state, VisReaderBlockEntity tile) {
    // Refresh every 5 ticks, staggered by position
    if (level.m_46467_() % 5L == Math.floorMod(position.m_121878_(), 5)) {
      tile.refresh();
    }
  }

  public void refresh() {
    if (f_58857_ == null || f_58857_.f_46443_) {
      return;
    }
    AspectReading next = aspectReading();
    boolean observationChanged = !next.equals(observed);
    observed = next;
    int[] outputs = new int[6];
    // Channel signals merge by maximum: channel 0 on all sides with 4 and channel 1 on side 2 with
    // 7 leave side 2 at 7 and the other non-up sides at 4.
    for (int i = 0; i < 4; i++) {
      ReaderChannel channel = channels[i];
      int signal = channel.evaluate(observed, filter(i));
      // Direction 6 means every side except up
      if (channel.direction() == 6) {
        for (Direction direction : Direction.values()) {
          if (direction != Direction.UP) {
            outputs[direction.ordinal()] = Math.max(outputs[direction.ordinal()], signal);
          }
        }
      } else {
        outputs[channel.direction()] = Math.max(outputs[channel.direction()], signal);
      }
    }
    boolean signalsChanged = !Arrays.equals(outputs, power);
    // The values are copied into the existing array because power is final.
    System.arraycopy(outputs, 0, power, 0, outputs.length);
    if (observationChanged || signalsChanged) {
      sync();
    }
    if (signalsChanged) {
      // The reader and all six neighbours are notified, so redstone around it picks up the new
      // strengths.
      f_58857_.m_46672_(f_58858_, m_58900_().m_60734_());
      for (Direction direction : Direction.values()) {
        f_58857_.m_46672_(f_58858_.m_121945_(direction), m_58900_().m_60734_());
      }
    }
  }

  @Override
  protected void inventoryChanged() {
    super.inventoryChanged();
    // channels is still null if this runs before this class's field initializers, such as from the
    // superclass constructor.
    if (channels != null) {
      refresh();
    }
  }

  @Override
  public Component m_5446_() {
    return Component.m_237115_("block.velneno.vis_reader");
  }

  @Override
  public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
    return new VisReaderMenu(id, inventory, this);
  }

  @Override
  protected void m_183515_(CompoundTag tag) {
    super.m_183515_(tag);
    ListTag configs = new ListTag();
    for (ReaderChannel channel : channels) {
      CompoundTag c = new CompoundTag();
      c.m_128405_("Mode", channel.mode());
      c.m_128405_("Capacity", channel.capacity());
      c.m_128405_("Direction", channel.direction());
      c.m_128379_("Inverse", channel.inverted());
      configs.add(c);
    }
    tag.m_128365_("Channels", configs);
    tag.m_128385_("Signals", power);
  }

  @Override
  public void m_142466_(CompoundTag tag) {
    super.m_142466_(tag);
    ListTag configs = tag.m_128437_("Channels", 10);
    // At most four entries are read, and channels with no saved entry keep their defaults.
    for (int i = 0; i < Math.min(4, configs.size()); i++) {
      CompoundTag c = configs.m_128728_(i);
      int dir = c.m_128451_("Direction");
      // Up is never an output side; invalid values fall back to all sides
      if (dir < 0 || dir > 6 || dir == 1) dir = 6;
      channels[i] = new ReaderChannel(
          Math.max(0, Math.min(4, c.m_128451_("Mode"))),
          Math.max(0, Math.min(1073741823, c.m_128451_("Capacity"))),
          dir,
          c.m_128471_("Inverse")
      );
    }
    // Signals are cleared first, so a missing or short array leaves zeros, and each loaded value
    // is clamped to 0..99.
    Arrays.fill(power, 0);
    int[] signals = tag.m_128465_("Signals");
    for (int i = 0; i < Math.min(6, signals.length); i++) {
      power[i] = Math.max(0, Math.min(99, signals[i]));
    }
    // The save method here does not write Observed. It comes from the update tag built below, with
    // unknown aspects dropped and negative amounts raised to 0.
    if (tag.m_128441_("Observed")) {
      TreeMap<String, Integer> values = new TreeMap<>();
      CompoundTag source = tag.m_128469_("Observed");
      for (String key : source.m_128431_()) {
        if (TCAspects.catalog().find(key).isPresent()) {
          values.put(key, Math.max(0, source.m_128451_(key)));
        }
      }
      // Only the contents and the valid flag survive syncing. The other fields are rebuilt as
      // empty or zero.
      observed = new AspectReading(values, Map.of(), 0L, 0, false, tag.m_128471_("ObservedValid"));
    }
  }

  @Override
  public CompoundTag m_5995_() {
    // The cached reading and its valid flag are added to the base update tag so the client's
    // read() can return them.
    CompoundTag tag = super.m_5995_();
    CompoundTag values = new CompoundTag();
    observed.contents().forEach(values::m_128405_);
    tag.m_128365_("Observed", values);
    tag.m_128379_("ObservedValid", observed.valid());
    return tag;
  }
}
