/*
 * Lets a sneaking player holding the matched item pour a Forge milk fluid source into the space
 * next to the clicked face, replacing the normal right-click.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fluids.FluidActionResult;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "velneno")
public class MilkPlacement {

  @SubscribeEvent
  public static void pour(PlayerInteractEvent.RightClickBlock event) {
    Player player = event.getEntity();
    ItemStack stack = event.getItemStack();
    if (!player.m_6144_() || !stack.m_150930_(Items.f_42455_)) {
      return;
    }
    Level level = event.getLevel();
    // The fluid goes into the neighbouring position on the clicked face, not into the clicked
    // block itself.
    BlockPos pos = event.getPos().m_121945_(event.getFace());
    if (!level.m_7966_(player, pos) || !player.m_36204_(pos, event.getFace(), stack)) {
      return;
    }
    // The client cancels as soon as the checks pass, returning success without trying placement;
    // the server decides the outcome.
    if (level.f_46443_) {
      event.setCanceled(true);
      event.setCancellationResult(InteractionResult.SUCCESS);
      return;
    }
    FluidActionResult result = FluidUtil.tryPlaceFluid(player,
        level, event.getHand(), pos, stack, new FluidStack(ForgeMod.MILK.get(), 1_000));
    if (result.isSuccess()) {
      // Creative-mode players keep their original stack; others get the container stack returned
      // by the placement.
      if (!player.m_150110_().f_35937_) {
        player.m_21008_(event.getHand(), result.getResult());
      }
      event.setCanceled(true);
      event.setCancellationResult(InteractionResult.CONSUME);
    }
  }
}
