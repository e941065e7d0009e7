/*
 * Keeps a scribe that, while it is linked to an inventory core and powered by drained vis, offers
 * the positions of chosen inventory blocks around it as sources. The block types come from a
 * pointer block directly above, or else from the first inventory found in front of the scribe, and
 * are then matched across a cube around it. On the client, ticking only drives the page animation
 * and sound. On the server, ticking checks the core link, spends or refills power, and marks the
 * entity for saving or sends a block update when power changes. The saved data holds the core
 * position and the remaining powered ticks.
 */
package velneno.content;

import velneno.logic.ScribeAnimation;
import velneno.logic.ScribePower;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.visnet.VisNetHandler;

public final class UnseenScribeBlockEntity extends BlockEntity implements InventariumNode {
  private BlockPos core;
  private final ScribePower power = new ScribePower();
  public final ScribeAnimation animation = new ScribeAnimation();

  public UnseenScribeBlockEntity(BlockPos position, BlockState state) {
    super(Content.SCRIBE_TILE.get(), position, state);
  }

  public BlockPos linkedCore() {
    return core;
  }

  public void linkCore(BlockPos position) {
    // A null position clears the link, and every call marks the entity as changed so it gets
    // saved.
    core = position == null ? null : position.m_7949_();
    m_6596_();
  }

  public boolean powered() {
    return power.powered();
  }

  @Override
  public List<InventariumContents.Source> sources() {
    // No sources on the client, or while the scribe is unpowered or unlinked.
    if (f_58857_ == null || f_58857_.f_46443_ || !power.powered() || core == null) {
      return List.of();
    }
    Direction facing = m_58900_().m_61143_(UnseenScribeBlock.FACING);
    Set<Block> selected = new HashSet<>();
    // The base reach is 3, and each booster on a pointer adds one: two boosters give range 5,
    // which is a cube 11 blocks wide.
    int range = 3;
    if (f_58857_.m_46805_(f_58858_.m_7494_())
        && f_58857_.m_7702_(f_58858_.m_7494_()) instanceof ScribePointerBlockEntity pointer) {
      range += pointer.rangeBoosters();
      selected.addAll(pointer.selectedBlocks());
    } else {
      // Without a pointer, the first inventory in front of the scribe picks the block type
      for (int distance = 1; distance <= range; distance++) {
        BlockPos target = f_58858_.m_5484_(facing, distance);
        // The forward search stops at the first position that fails the loaded check, so nothing
        // past it is probed.
        if (!f_58857_.m_46805_(target)) {
          break;
        }
        if (InventariumContents.inventory(f_58857_, new InventariumContents.Source(target, null)).isPresent()) {
          selected.add(f_58857_.m_8055_(target).m_60734_());
          break;
        }
      }
    }
    if (selected.isEmpty()) {
      return List.of();
    }
    List<InventariumContents.Source> sources = new ArrayList<>();
    // The cube runs from -range to +range on each axis, inclusive, and includes the scribe's own
    // position: range 3 gives 7×7×7 = 343 positions checked.
    for (BlockPos position : BlockPos.m_121940_(
        f_58858_.m_7918_(-range, -range, -range),
        f_58858_.m_7918_(range, range, range)
    )) {
      if (f_58857_.m_46805_(position) && selected.contains(f_58857_.m_8055_(position).m_60734_())) {
        sources.add(new InventariumContents.Source(position, null));
      }
    }
    return sources;
  }

  public static void tick(Level level, BlockPos position, BlockState state, UnseenScribeBlockEntity scribe) {
    if (level.f_46443_) {
      if (scribe.animation.tick(scribe.powered(), bound -> level.f_46441_.m_188503_(bound))) {
        level.m_7785_(
            position.m_123341_() + 0.5D,
            position.m_123342_() + 1,
            position.m_123343_() + 0.5D,
            SoundEvent.m_262824_(new ResourceLocation("thaumcraft", "page")),
            SoundSource.BLOCKS,
            0.1F,
            0.9F + level.f_46441_.m_188501_() * 0.1F,
            false
        );
      }
      return;
    }
    boolean connected = false;
    // If the core is not loaded, the link is kept but the scribe counts as unconnected for this
    // tick.
    if (scribe.core != null && level.m_46805_(scribe.core)) {
      if (level.m_7702_(scribe.core) instanceof InventariumBlockEntity core && core.hasNode(position)) {
        connected = core.capacity().loaded();
      } else {
        // A missing core, or one that no longer lists this position as a node, drops the link.
        scribe.linkCore(null);
      }
    }
    int previous = scribe.power.remaining();
    // Any vis needed is drained as Order from the position above the scribe.
    scribe.power.tick(connected, amount -> VisNetHandler.drainVis(level, position.m_7494_(), Aspect.ORDER, amount));
    if (previous != scribe.power.remaining()) {
      scribe.m_6596_();
    }
    // This compares whether ticks were left before the tick with the current powered state, so
    // only a change of state causes a block update.
    if ((previous > 0) != scribe.powered()) {
      level.m_7260_(position, state, state, 3);
    }
  }

  @Override
  protected void m_183515_(CompoundTag tag) {
    super.m_183515_(tag);
    if (core != null) {
      tag.m_128365_("Core", NbtUtils.m_129224_(core));
    }
    tag.m_128405_("PoweredTicks", power.remaining());
  }

  @Override
  public void m_142466_(CompoundTag tag) {
    super.m_142466_(tag);
    // Core is read only when it is stored as a compound tag (type 10); otherwise the link is
    // cleared.
    core = tag.m_128425_("Core", 10) ? NbtUtils.m_129239_(tag.m_128469_("Core")) : null;
    power.restore(tag.m_128451_("PoweredTicks"));
  }

  @Override
  public CompoundTag m_5995_() {
    // The update tag reuses the full save data, so clients also receive the core link and the
    // powered ticks.
    return m_187482_();
  }

  public ClientboundBlockEntityDataPacket getUpdatePacket() {
    return ClientboundBlockEntityDataPacket.m_195640_(this);
  }

  @Override
  public Packet<ClientGamePacketListener> m_58483_() {
    return getUpdatePacket();
  }
}
