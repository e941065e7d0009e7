/*
 * Static helpers that route stacks from a requisition tome to its output mirror. resolve finds a
 * block entity from a GlobalPos, output decides whether it accepts items, enqueue inserts into it,
 * and requested chains them after checking the tome against the given core.
 */
package velneno.content;

import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import tc4revival.content.ItemMirrorBlockEntity;

public final class MirrorDelivery {

  private MirrorDelivery() {
  }

  /**
   * Returns null for a null position, an unresolved level, or when m_46805_ is false for the block
   * position, so callers need only an instanceof check.
   */
  public static BlockEntity resolve(ServerLevel source, GlobalPos global) {
    if (global == null) {
      return null;
    }
    ServerLevel level = source.m_7654_().m_129880_(global.m_122640_());
    return level == null || !level.m_46805_(global.m_122646_()) ?
        null : level.m_7702_(global.m_122646_());
  }

  /**
   * Two kinds qualify: a linked ItemMirrorBlockEntity, or a DeliveryMirrorBlockEntity that is not
   * multi and has a non-null target. Anything else, null included, gives false.
   */
  public static boolean output(BlockEntity tile) {
    return tile instanceof ItemMirrorBlockEntity mirror && mirror.linked() ||
        tile instanceof DeliveryMirrorBlockEntity delivery &&
            !delivery.multi() && delivery.target() != null;
  }

  public static ItemStack enqueue(BlockEntity tile, ItemStack stack, boolean simulate) {
    // A rejected tile returns m_41777_ of the full stack as the remainder, the same form requested
    // uses when it refuses.
    if (!output(tile)) {
      return stack.m_41777_();
    }
    return tile instanceof ItemMirrorBlockEntity mirror ?
        mirror.insertOutput(stack, simulate) :
        ((DeliveryMirrorBlockEntity) tile).insertOutput(stack, simulate);
  }

  public static ItemStack requested(ServerLevel source, InventariumBlockEntity core,
      GlobalPos target, ItemStack stack, boolean simulate) {
    BlockEntity tile = resolve(source, target);
    // Delivery happens only when the tome at target is bound to this exact core instance (compared
    // with ==) and is powered; otherwise the full stack comes back as undelivered.
    return tile instanceof RequisitionTomeBlockEntity tome && tome.core() == core && tome.powered() ?
        enqueue(tome.outputMirror(), stack, simulate) : stack.m_41777_();
  }
}
