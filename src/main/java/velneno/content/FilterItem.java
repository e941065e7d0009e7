/*
 * Item limited to one per stack that opens a filter menu for the stack in the hand used, with a
 * blacklist flag fixed at construction.
 */
package velneno.content;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public final class FilterItem extends Item {
    public final boolean blacklist;

    public FilterItem(boolean blacklist) {
        super(new Properties().m_41487_(1));
        this.blacklist = blacklist;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // 40 is the offhand slot
        int slot = hand == InteractionHand.MAIN_HAND ? player.m_150109_().f_35977_ : 40;
        // The menu opens only on the server. The extra buffer sends the slot and the filter's
        // name, capped at ItemFilter.MAX_NAME, to the client-side menu.
        if (player instanceof ServerPlayer server) {
            NetworkHooks.openScreen(server, new SimpleMenuProvider((id, inventory, ignored) ->
                    new FilterMenu(id, inventory, slot), stack.m_41786_()), buf -> {
                buf.m_130130_(slot);
                buf.m_130072_(ItemFilter.load(stack).name(), ItemFilter.MAX_NAME);
            });
        }
        // Returns a success holding the unchanged stack on both sides, with the client-side flag
        // choosing the sided variant.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
