/*
 * Drinkable item: m_7203_ starts use through the player and holds the held stack, m_6164_ picks
 * the DRINK animation, and m_5922_ adds two timed effects and then hands back a `bottle` stack,
 * either as its result or given to the entity.
 */
package velneno.content;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public final class MercatusAmalgamItem extends Item {

  public MercatusAmalgamItem() {
    super(new Item.Properties());
  }

  @Override
  public int m_8105_(ItemStack stack) {
    return 32;
  }

  @Override
  public UseAnim m_6164_(ItemStack stack) {
    return UseAnim.DRINK;
  }

  @Override
  public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
    player.m_6672_(hand);
    return InteractionResultHolder.m_19096_(player.m_21120_(hand));
  }

  @Override
  public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
    // Effects are added only when level.f_46443_ is false. Durations are in ticks: 100 for the
    // first and 150 for the second, which also has amplifier 1.
    if (!level.f_46443_) {
      entity.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100));
      entity.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 150, 1));
    }
    // A player whose m_150110_() flag f_35937_ is set keeps the stack untouched and gets no
    // bottle.
    if (entity instanceof Player player && player.m_150110_().f_35937_) {
      return stack;
    }
    stack.m_41774_(1);
    ItemStack bottle = new ItemStack(Items.f_42590_);
    // Once the stack is used up, the bottle becomes the returned stack instead of being given
    // separately.
    if (stack.m_41619_()) {
      return bottle;
    }
    if (!level.f_46443_) {
      if (entity instanceof Player player) {
        // Otherwise the bottle goes to the player through m_36054_, with m_36176_ as the fallback
        // when that returns false; a non-player gets it through m_19983_.
        if (!player.m_150109_().m_36054_(bottle)) {
          player.m_36176_(bottle, false);
        }
      } else {
        entity.m_19983_(bottle);
      }
    }
    return stack;
  }
}
