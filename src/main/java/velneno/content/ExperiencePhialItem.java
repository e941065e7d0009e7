/*
 * Experience phial that a player either drinks for VelnenoConfig.PHIAL_XP points or pours into an
 * empty essentia jar, turning it into an experience jar. Both uses hand back an empty phial
 * through ItemUtils.m_41813_. Points and sounds are applied only where f_46443_ is false, while
 * the returned stack or result is computed on both sides.
 */
package velneno.content;

import velneno.VelnenoConfig;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import tc4revival.content.TCItems;

public final class ExperiencePhialItem extends Item {
    public ExperiencePhialItem() {
        super(new Properties().m_41495_(TCItems.EMPTY_PHIAL.get()));
    }

    /**
     * The value is read from config on each call, so drinking, pouring and the tooltip all follow
     * the current setting.
     */
    public static int value() { return VelnenoConfig.PHIAL_XP.get(); }
    public static ItemStack empty() { return new ItemStack(TCItems.EMPTY_PHIAL.get()); }

    @Override public boolean m_5812_(ItemStack stack) { return true; }
    @Override public int m_8105_(ItemStack stack) { return 12; }
    @Override public UseAnim m_6164_(ItemStack stack) { return UseAnim.DRINK; }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return ItemUtils.m_150959_(level, player, hand);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // A non-player entity that finishes the use gets the stack back unchanged.
        if (!(entity instanceof Player player)) return stack;
        if (!level.f_46443_) {
            player.m_6756_(value());
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 0.5f, 0.9f);
        }
        return ItemUtils.m_41813_(stack, player, empty());
    }

    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        Player player = context.m_43723_();
        // Only a player for whom m_36326_ is true, aiming at an empty, unfiltered essentia jar,
        // can pour. Anything else passes on to normal use, including a block that is already an
        // experience jar.
        if (player == null || !player.m_36326_() ||
                !ExperienceJarBlockEntity.convertible(level, pos)) return InteractionResult.PASS;
        if (!level.f_46443_) {
            ExperienceJarBlockEntity jar = ExperienceJarBlockEntity.getOrConvert(level, pos);
            // Because insertExact is all-or-nothing, a phial worth more than CAPACITY, or worth
            // zero, stays in the hand.
            if (jar != null && jar.insertExact(value())) {
                player.m_21008_(context.m_43724_(), ItemUtils.m_41813_(stack, player, empty()));
                level.m_5594_(null, pos, SoundEvents.f_11918_, SoundSource.BLOCKS, 0.25f, 1f);
            }
        }
        // Once the target qualifies, this returns m_19078_ of the side flag on both sides, even
        // when the insert failed.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237110_("tooltip.velneno.experience_phial", value()));
    }
}
