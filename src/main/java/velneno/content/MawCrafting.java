/*
 * Registers a wand trigger that turns a hungry chest into a maw-in-progress block. The trigger
 * matches states of one vanilla block, then acts on the block below the clicked one. It needs a
 * server player who passes the player, loading, interaction and research checks, a portable hole
 * focus on the wand, and a hungry chest there. A Forge break event is posted first, and a
 * cancelled event leaves the chest in place. The new block entity records the player as owner.
 */
package velneno.content;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

import tc4revival.content.HungryChestBlock;
import tc4revival.content.PortableHoleFocusItem;
import tc4revival.content.WandFocusItem;

import thaumcraft.api.ThaumcraftApiHelper;
import thaumcraft.api.wands.WandTriggerRegistry;

public final class MawCrafting {
    public static void register() {
        // Wand trigger that turns a hungry chest below the clicked block into a maw in progress
        WandTriggerRegistry.register(new ResourceLocation("velneno:hungry_maw"),
                state -> state.m_60713_(Blocks.f_50080_),
                context -> {
                    // Client-side calls pass, so the conversion happens only on the server.
                    if (!(context.m_43723_() instanceof ServerPlayer player)) return InteractionResult.PASS;
                    var world = context.m_43725_();
                    var pos = context.m_8083_().m_7495_();
                    if (!player.m_36326_() || !world.m_46805_(pos)
                            || !world.m_7966_(player, pos) || !ThaumcraftApiHelper.isResearchComplete(player, "velneno:HUNGRYMAW"))
                        return InteractionResult.PASS;

                    // The focus is read from the wand in use; any other focus, or any other block
                    // below, passes.
                    if (!(WandFocusItem.attached(context.m_43722_()).m_41720_() instanceof PortableHoleFocusItem) || !(world.m_8055_(pos).m_60734_() instanceof HungryChestBlock)) return InteractionResult.PASS;

                    var event = new BlockEvent.BreakEvent(world, pos, world.m_8055_(pos), player);
                    if (MinecraftForge.EVENT_BUS.post(event)) return InteractionResult.PASS;
                    // Flag 3 updates neighbours and sends the change to clients.
                    world.m_7731_(pos, Content.MAW_PROCESS.get().m_49966_(), 3);
                    if (world.m_7702_(pos) instanceof MawProcessBlockEntity maw) {
                        // The owner's UUID is stored on the new block entity, which is then marked
                        // changed.
                        maw.owner = player.m_20148_();
                        maw.m_6596_();
                    }
                    // SUCCESS is returned only after the chest has been replaced.
                    return InteractionResult.SUCCESS;
                });
    }

    /**
     * Holds only static code; the private constructor prevents instances.
     */
    private MawCrafting() {}
}
