/*
 * Lets a sneaking player holding a casting wand still use delivery mirror and requisition tome
 * blocks, by allowing the block interaction that sneaking with an item would otherwise skip.
 */
package velneno.content;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import tc4revival.content.CastingWandItem;

@Mod.EventBusSubscriber(modid = "velneno")
public final class MirrorInteractionEvents {

  @SubscribeEvent
  public static void click(PlayerInteractEvent.RightClickBlock event) {
    if (event.getEntity().m_6144_() &&
        event.getItemStack().m_41720_() instanceof CastingWandItem) {
      Block block = event.getLevel().m_8055_(event.getPos()).m_60734_();
      if (block instanceof DeliveryMirrorBlock || block instanceof RequisitionTomeBlock) {
        event.setUseBlock(Event.Result.ALLOW);
      }
    }
  }
}
