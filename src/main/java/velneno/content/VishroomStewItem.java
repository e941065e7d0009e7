/*
 * A food item that stacks to one and, when a server player finishes it, adds a random amount of
 * temporary warp through the shared knowledge data, runs the warp check, and applies six timed
 * effects. The warp steps are skipped when the server config disables warp. Any eater other than a
 * player whose ability flag is set gets a fresh bowl stack in place of the eaten result.
 */
package velneno.content;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import tc4revival.config.TCConfig;
import tc4revival.content.TCEffects;
import tc4revival.content.WarpEvents;
import tc4revival.research.KnowledgeSavedData;
import tc4revival.research.PlayerKnowledge;

/// The vishroom's bowl of stew: eating it adds temporary warp and a set of effects.
public final class VishroomStewItem extends Item {
    public VishroomStewItem() {
        super(new Item.Properties()
                .m_41487_(1)
                .m_41489_(new FoodProperties.Builder().m_38760_(6).m_38758_(0.6f)
                        .m_38765_().m_38767_()));
    }

    /// Adds 8-17 temporary warp (unless warp is disabled) and the stew's effects to a player
    /// eater; creative players keep the eaten result, everyone else gets a bowl back.
    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // The parent handles the eating and gives the result kept for those players.
        ItemStack result = super.m_5922_(stack, level, entity);
        if (entity instanceof ServerPlayer player) {
            if (!TCConfig.SERVER.disableWarp.get()) {
                // The knowledge entry is keyed by the player's UUID and edited inside the update
                // callback, which returns null.
                KnowledgeSavedData.get(player.f_8924_).update(player.m_20148_(),
                        level.f_46441_::m_188503_, k -> {
                            // 8 plus a draw below 10 gives 8-17.
                            k.changeWarp(PlayerKnowledge.WarpKind.TEMPORARY,
                                    8 + level.f_46441_.m_188503_(10));
                            return null;
                        });
                // Runs after the warp change, so the check sees the new total.
                WarpEvents.check(player);
            }
            // Durations are in ticks (800, 400, 160, 60), and amplifier 1 is the second level.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 800, 1));
            player.m_7292_(new MobEffectInstance(TCEffects.BLURRED_VISION.get(), 800, 1));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 400, 1));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 160, 1));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 60, 1));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 60, 2));
        }
        // Non-player eaters also take this branch and get a bowl.
        return entity instanceof Player player && player.m_150110_().f_35937_
                ? result : new ItemStack(Items.f_42399_);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.velneno.vishroom_stew"));
    }
}
