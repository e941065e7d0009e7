/*
 * Links golems to a GolemLinkDevice block entity in two steps. First, using the item on a device
 * block records the device's linkIdentity, position and dimension on the stack. Then, using that
 * stack on a golem the player owns copies the record into the golem's addon data under LINK. A
 * Forge entity-interact handler sends golem clicks to the item first. Sneaking on a device clears
 * its links and the stack's record instead. The static linked check compares a golem's stored
 * record against a given device and tile.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import tc4revival.content.GolemEntity;

import thaumcraft.api.golems.GolemApi;

@Mod.EventBusSubscriber(modid = "velneno")
public final class GolemLinkerItem extends Item {
    /**
     * Key for the golem's link record. The linker writes it and linked reads it, so both depend on
     * the same key.
     */
    public static final ResourceLocation LINK = new ResourceLocation("velneno:device_link");

    public GolemLinkerItem() { super(new Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)); }
    /**
     * Runs for every entity interaction, but handles only a linker stack aimed at a GolemEntity. A
     * PASS result leaves the event alone, so other interaction handling still runs; any other
     * result cancels it.
     */
    @SubscribeEvent public static void linkBeforeGolemMenu(PlayerInteractEvent.EntityInteract event) {
        if (event.getItemStack().m_41720_() instanceof GolemLinkerItem linker && event.getTarget() instanceof GolemEntity golem) {
            InteractionResult result = linker.m_6880_(event.getItemStack(), event.getEntity(), golem, event.getHand());
            if (result != InteractionResult.PASS) { event.setCanceled(true); event.setCancellationResult(result); }
        }
    }
    /**
     * True only after a non-sneaking use on a device has stored a Device entry on the stack.
     */
    @Override public boolean m_5812_(ItemStack stack) { return stack.m_41782_() && stack.m_41783_().m_128403_("Device"); }
    /**
     * Sends the early block-use hook through the same logic as m_6225_.
     */
    @Override public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) { return m_6225_(context); }
    @Override public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_(); Level level = context.m_43725_(); BlockPos position = context.m_8083_();
        if (player == null || !player.m_36326_() || !level.m_7966_(player, position)) return InteractionResult.FAIL;
        // A block without a GolemLinkDevice returns PASS, so the use falls through to other
        // handling.
        if (!(level.m_7702_(position) instanceof GolemLinkDevice device)) return InteractionResult.PASS;
        // sneaking resets the device's links, otherwise the device is stored on the linker
        if (!level.f_46443_) { CompoundTag tag = context.m_43722_().m_41784_(); if (player.m_6144_()) { device.resetLinks(); tag.m_128473_("Device"); tag.m_128473_("Position"); tag.m_128473_("Dimension"); } else { tag.m_128362_("Device", device.linkIdentity()); tag.m_128365_("Position", NbtUtils.m_129224_(position)); tag.m_128359_("Dimension", level.m_46472_().m_135782_().toString()); } }
        return InteractionResult.m_19078_(level.f_46443_);
    }
    @Override public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity entity, InteractionHand hand) {
        // A sneaking use on a golem passes, so it is never treated as a link attempt.
        if (!(entity instanceof GolemEntity golem) || player.m_6144_()) return InteractionResult.PASS;
        if (!player.m_36326_() || !golem.ownerName().equals(player.m_36316_().getName())) return InteractionResult.FAIL;
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128403_("Device") || !tag.m_128461_("Dimension").equals(player.m_9236_().m_46472_().m_135782_().toString())) return InteractionResult.FAIL;
        BlockPos position = NbtUtils.m_129239_(tag.m_128469_("Position"));
        // The position is checked with m_46805_ before its block entity is read. The device found
        // there must still report the same linkIdentity, so a replaced device fails.
        if (!player.m_9236_().m_46805_(position) || !(player.m_9236_().m_7702_(position) instanceof GolemLinkDevice device) || !device.linkIdentity().equals(tag.m_128342_("Device"))) return InteractionResult.FAIL;
        if (!player.m_9236_().f_46443_) {
            // a golem busy with an Inventarium delivery cannot be relinked
            if (!golem.configuration().addonData(InventariumDeliveryGoal.ID).m_128456_()) return InteractionResult.FAIL;
            // Builds a fresh tag instead of reusing the stack's, so only the three link keys reach
            // the golem.
            CompoundTag link = new CompoundTag(); link.m_128362_("Device", device.linkIdentity()); link.m_128365_("Position", NbtUtils.m_129224_(position)); link.m_128359_("Dimension", tag.m_128461_("Dimension")); GolemApi.data(golem, LINK, link);
        }
        return InteractionResult.m_19078_(player.m_9236_().f_46443_);
    }

    /**
     * True only when the identity, the golem's current dimension and the tile's position all
     * match. A golem with no Device entry is never linked.
     */
    public static boolean linked(GolemEntity golem, BlockEntity tile, GolemLinkDevice device) {
        CompoundTag tag = golem.configuration().addonData(LINK);
        return tag.m_128403_("Device") && device.linkIdentity().equals(tag.m_128342_("Device")) && tag.m_128461_("Dimension").equals(golem.m_9236_().m_46472_().m_135782_().toString()) && NbtUtils.m_129239_(tag.m_128469_("Position")).equals(tile.m_58899_());
    }
}
