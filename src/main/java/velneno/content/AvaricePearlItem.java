/*
 * Throws a pearl entity from the held stack with a sound and a 20-tick cooldown, and records which
 * inventory slot the throw came from. The miser flag fixed at construction is passed on to each
 * entity it spawns, and the item stacks to 16.
 */
package velneno.content;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The avarice pearl and the miser's pearl: thrown like an ender pearl, they come back to the slot they left. */
public final class AvaricePearlItem extends Item {
    private final boolean miser;

    public AvaricePearlItem(boolean miser) {
        super(new Item.Properties().m_41487_(16));
        this.miser = miser;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Pitch is 0.4 divided by a random value in [0.8, 1.2), so it falls between about 0.33 and
        // 0.5; a draw of 0.5 gives 0.4 / 1.0 = 0.4.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11857_,
                SoundSource.NEUTRAL, 0.5F, 0.4F / (level.f_46441_.m_188501_() * 0.4F + 0.8F));
        player.m_36335_().m_41524_(this, 20);
        if (!level.f_46443_) {
            // The main hand records the selected hotbar index, and the off hand records slot 40.
            int slot = hand == InteractionHand.MAIN_HAND ? player.m_150109_().f_35977_ : 40;
            AvaricePearlEntity pearl = new AvaricePearlEntity(level, player, miser, slot);
            pearl.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.5F, 1.0F);
            level.m_7967_(pearl);
        }
        // Creative players keep the stack; others lose one pearl on both client and server.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
