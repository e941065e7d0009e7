/*
 * Implements an item that records a target in its stack tag: either a player, by UUID and name, or
 * a non-player, by its entity type id. bind writes that tag and plays a sound. It is called
 * server-side from m_6880_ when the item is used on a living target without sneaking, and from
 * m_5922_ when the holder is a player, after m_7203_ starts a sneaking use. linked decides whether
 * the tag names a player or a registered type. matches, m_5812_ and the tooltip all check linked
 * before they read the tag.
 */
package velneno.content;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public final class EntityEyeItem extends Item {
    public EntityEyeItem() {
        super(new Properties());
    }

    /**
     * A stack counts as bound if its tag holds a Player UUID, or an EntityType string that
     * resolves to a registered type; a string that fails to resolve leaves it unbound.
     */
    public static boolean linked(ItemStack stack) {
        if (!(stack.m_41720_() instanceof EntityEyeItem) || !stack.m_41782_()) {
            return false;
        }
        CompoundTag tag = stack.m_41783_();
        if (tag.m_128403_("Player")) {
            return true;
        }
        ResourceLocation type = ResourceLocation.m_135820_(tag.m_128461_("EntityType"));
        return type != null && ForgeRegistries.ENTITY_TYPES.containsKey(type);
    }

    private void bind(ItemStack stack, LivingEntity target) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128379_("HasAge", target instanceof AgeableMob);
        // All three keys are cleared first, so rebinding from a player to a mob, or back, never
        // leaves the old target's keys behind; a stale Player key would make linked and matches
        // take the player branch.
        tag.m_128473_("Player");
        tag.m_128473_("PlayerName");
        tag.m_128473_("EntityType");
        if (target instanceof Player player) {
            tag.m_128362_("Player", player.m_20148_());
            tag.m_128359_("PlayerName", player.m_36316_().getName());
        } else {
            tag.m_128359_("EntityType", ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_()).toString());
        }
        target.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_144243_,
                SoundSource.PLAYERS, 0.5F, 1.0F);
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // While sneaking, this passes, leaving the sneak path in m_7203_ to handle binding to the
        // user.
        if (player.m_6144_()) {
            return InteractionResult.PASS;
        }
        // Only the server writes the tag; the returned result depends only on which side is
        // running.
        if (!player.m_9236_().f_46443_) {
            bind(stack, target);
        }
        return InteractionResult.m_19078_(player.m_9236_().f_46443_);
    }

    // Sneak-using the eye binds it to the user
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Without sneaking, the held stack is returned unchanged; with sneaking, the hand starts a
        // use whose length m_8105_ sets at 40.
        if (!player.m_6144_()) {
            return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 40;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BLOCK;
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // Only a player holder is bound, and only on the server.
        if (!level.f_46443_ && entity instanceof Player) {
            bind(stack, entity);
        }
        return stack;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return linked(stack);
    }

    public static boolean matches(ItemStack eye, LivingEntity entity, boolean adults, boolean children,
            boolean specificPlayer) {
        if (!linked(eye)) {
            return false;
        }
        CompoundTag tag = eye.m_41783_();
        if (tag.m_128403_("Player")) {
            // A player-bound eye matches any player unless specificPlayer is set, in which case
            // the entity's UUID must equal the stored one.
            return entity instanceof Player && (!specificPlayer || entity.m_20148_().equals(tag.m_128342_("Player")));
        }
        // Type-bound eyes never match players, so the type-id comparison applies to non-players
        // only.
        if (!(entity instanceof Player)
                && ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString().equals(tag.m_128461_("EntityType"))) {
            // Non-ageable mobs match on type alone. Ageable ones use children when m_6162_ is true
            // and adults otherwise; with children false and adults true, such a mob passes only
            // when m_6162_ is false.
            return !(entity instanceof AgeableMob ageable) || (ageable.m_6162_() ? children : adults);
        }
        return false;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flags) {
        if (!linked(stack)) {
            lines.add(Component.m_237115_("tooltip.velneno.entity_eye.unbound"));
            return;
        }
        CompoundTag tag = stack.m_41783_();
        // Players show the stored name, while other targets show the display component of the
        // registered type, which linked has already confirmed exists.
        Component target = tag.m_128403_("Player")
                ? Component.m_237113_(tag.m_128461_("PlayerName"))
                : ForgeRegistries.ENTITY_TYPES
                        .getValue(new ResourceLocation(tag.m_128461_("EntityType")))
                        .m_20676_();
        lines.add(Component.m_237110_("tooltip.velneno.entity_eye.target", target));
    }
}
