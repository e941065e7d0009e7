// Stand-in for Minecraft's ItemUtils: the members velneno calls, no more.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class ItemUtils {
    private ItemUtils() {}

    public static InteractionResultHolder<ItemStack> m_150959_(Level level, Player player, InteractionHand hand) { // startUsingInstantly
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    // createFilledResult: the used container shrinks and the filled one goes to the hand or the inventory.
    public static ItemStack m_41813_(ItemStack empty, Player player, ItemStack filled) {
        Inventory inventory = player.m_150109_();
        if (player.m_150110_().f_35937_) {
            boolean has = false;
            for (int i = 0; i < inventory.m_6643_(); i++) has |= ItemStack.m_150942_(inventory.m_8020_(i), filled);
            if (!has) inventory.m_36054_(filled);
            return empty;
        }
        empty.m_41774_(1);
        if (empty.m_41619_()) return filled;
        if (!inventory.m_36054_(filled)) player.m_36176_(filled, false);
        return empty;
    }
}
