/*
 * Lets a player upgrade a golem by using this epic-rarity item on it. On the server, a golem whose
 * configuration is not yet advanced gets its configuration written to a tag with the "advanced"
 * flag set to true. That tag is read back into the golem's state, the golem is refreshed, one item
 * is used up and a sound plays. Any other entity passes the interaction on. The tooltip always
 * shows a creative-only note, plus a recipe hint when the config option is on.
 */
package velneno.content;

import velneno.VelnenoConfig;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import tc4revival.content.GolemConfiguration;
import tc4revival.content.GolemEntity;

public final class ThinkingCapItem extends Item {
    public ThinkingCapItem() {
        super(new Properties().m_41497_(Rarity.EPIC));
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity entity,
            InteractionHand hand) {
        // Returning PASS lets other handlers act when the target is not a golem.
        if (!(entity instanceof GolemEntity golem)) {
            return InteractionResult.PASS;
        }
        if (!player.m_9236_().f_46443_ && !golem.configuration().advanced()) {
            CompoundTag snapshot = new CompoundTag();
            golem.configuration().save(snapshot);
            snapshot.m_128379_("advanced", true);
            golem.state().configure(GolemConfiguration.load(snapshot));
            golem.refreshConfiguration();
            stack.m_41774_(1);
            golem.m_5496_(SoundEvents.f_11887_, 1.0F, 1.0F);
        }
        // Reports success on both sides even when the golem was already advanced, in which case
        // nothing is consumed.
        return InteractionResult.m_19078_(player.m_9236_().f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
        lines.add(Component.m_237115_("tooltip.velneno.creative_only")
                .m_130940_(ChatFormatting.ITALIC));
        // The second tooltip line depends on the recipe config option, so it only shows when the
        // option is enabled.
        if (VelnenoConfig.THINKING_CAP_RECIPE.get()) {
            lines.add(Component.m_237115_("tooltip.velneno.thinking_cap"));
        }
    }
}
