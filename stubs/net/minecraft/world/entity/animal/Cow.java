// Stand-in for Minecraft's Cow: an adult fills a player's bucket with milk.
package net.minecraft.world.entity.animal;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Cow extends AgeableMob {
    public Cow(EntityType<? extends Cow> type, Level level) { super(type, level); }

    @Override public InteractionResult interact(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!stack.m_150930_(Items.f_42446_) || m_6162_()) return super.interact(player, hand);
        // Unlike Minecraft's Cow, no milking sound is played when the bucket is filled.
        player.m_21008_(hand, ItemUtils.m_41813_(stack, player, new ItemStack(Items.f_42455_)));
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }
}
