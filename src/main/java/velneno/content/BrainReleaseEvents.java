/*
 * Handles right-click-on-block events on the Forge event bus for the "velneno" mod. When the click
 * passes the hand and player checks, hits a BrainJarBlockEntity and finds an
 * AmnesiacStoneBlockEntity at pos.m_7495_(), it has the stone release that brain and cancels the
 * event.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import tc4revival.content.BrainJarBlockEntity;

@Mod.EventBusSubscriber(modid = "velneno")
public final class BrainReleaseEvents {
    @SubscribeEvent
    public static void click(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        Player player = event.getEntity();
        BlockPos pos = event.getPos();
        // Only the main-hand event continues, so the per-hand firing of this event cannot run the
        // release twice for one click.
        if (event.getHand() != InteractionHand.MAIN_HAND || !player.m_6144_() || !event.getItemStack().m_41619_()
                || !player.m_36326_()) return;
        // Sneak-clicking a brain jar that sits on an amnesiac stone with an empty hand
        if (!(level.m_7702_(pos) instanceof BrainJarBlockEntity brain)
                || !level.m_46805_(pos.m_7495_()) || !(level.m_7702_(pos.m_7495_()) instanceof AmnesiacStoneBlockEntity stone)) {
            return;
        }
        // releaseBrain runs only when level.f_46443_ is false, while the cancel and its result
        // below apply either way.
        if (!level.f_46443_) stone.releaseBrain(brain);
        event.setCanceled(true);
        // Cancelling stops later handling of this click, and the reported result comes from
        // m_19078_ with the same flag.
        event.setCancellationResult(InteractionResult.m_19078_(level.f_46443_));
    }
}
