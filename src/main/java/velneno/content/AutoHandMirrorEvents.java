/*
 * Moves picked-up items into linked auto hand mirrors when a player picks up an item entity. After
 * guard checks, each AutoHandMirrorItem in slots 0 to 35 is offered, in slot order, as much of the
 * stack as its filter rules allow through AutoHandMirrorItem.transport. Sent amounts are
 * subtracted, then the entity is either removed with the event cancelled or left holding the
 * remainder.
 */
package velneno.content;

import java.util.ArrayList;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "velneno")
public final class AutoHandMirrorEvents {
  @SubscribeEvent
  public static void pickup(EntityItemPickupEvent event) {
    Player player = event.getEntity();
    ItemEntity entity = event.getItem();
    if (player.m_9236_().f_46443_ || !entity.m_6084_() || entity.m_32063_() || player.m_5833_()) return;
    if (player.m_150109_().f_35974_.stream().noneMatch(stack -> stack.m_41720_() instanceof AutoHandMirrorItem)) return;

    CompoundTag saved = new CompoundTag();
    entity.m_7380_(saved);
    // If the entity's saved data has an Owner that differs from the player's m_20148_() value, the
    // item is left alone.
    if (saved.m_128403_("Owner") && !saved.m_128342_("Owner").equals(player.m_20148_())) return;
    ItemStack original = entity.m_32055_();
    int left = original.m_41613_();
    if (left <= 0) return;
    for (int slot = 0; slot < 36 && left > 0; slot++) {
      ItemStack mirror = player.m_150109_().m_8020_(slot);
      if (!(mirror.m_41720_() instanceof AutoHandMirrorItem)) continue;
      ArrayList<ItemStack> held = new ArrayList<>();
      // The held snapshot covers every m_6643_() slot, not only the 36 searched for mirrors.
      for (int i = 0; i < player.m_150109_().m_6643_(); i++) held.add(player.m_150109_().m_8020_(i));
      int amount = HandMirrorFilters.maximum(AutoHandMirrorItem.rules(mirror), original, held, left);
      // Count only drops when transport succeeds; e.g. 20 items, first mirror allows 12 and
      // accepts, so left is 8 and the next mirror is asked about 8.
      if (amount > 0 && AutoHandMirrorItem.transport(mirror, original.m_255036_(amount), player)) left -= amount;
    }
    if (left == original.m_41613_()) return;
    // Uses the count before it is changed on the next line, so 20 minus 8 gives 12.
    player.m_7938_(entity, original.m_41613_() - left);
    original.m_41764_(left);
    // With nothing left the entity is removed and the pickup cancelled; otherwise it keeps the
    // shrunk stack.
    if (left == 0) {
      entity.m_146870_();
      event.setCanceled(true);
    } else {
      entity.m_32045_(original);
    }
  }

  private AutoHandMirrorEvents() { }
}
