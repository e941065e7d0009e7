/*
 * A curio ring whose damage value is read by the ender-teleport handler: the lesser kind always
 * yields 8, the greater kind yields 15 only after spending entropy vis and 0 otherwise. It
 * provides no runic charge.
 */
package velneno.content;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import thaumcraft.api.IRunicArmor;
import thaumcraft.api.ThaumcraftApiHelper;
import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

import top.theillusivec4.curios.api.type.capability.ICurioItem;

public final class EnderDisjunctionRingItem extends Item implements ICurioItem, IRunicArmor {
    private final boolean lesser;

    public EnderDisjunctionRingItem(boolean lesser) {
        super(new Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON));
        this.lesser = lesser;
    }

    @Override
    public int getRunicCharge(ItemStack stack) {
        // Every stack reports zero charge.
        return 0;
    }

    // Lesser rings always deal their damage; greater rings only when the vis cost is paid
    public int damageAndPay(ServerPlayer player) {
        // Example: a greater ring asks to consume 100 Entropy from the player's inventory. Success
        // gives 15 and failure gives 0. The attempt repeats on every call, so each evaluation
        // charges again.
        return lesser ? 8 : ThaumcraftApiHelper.consumeVisFromInventory(player,
                new AspectList().add(Aspect.ENTROPY, 100)) ? 15 : 0;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flags) {
        // Only the lesser ring adds a tooltip line; the greater ring adds none.
        if (lesser) {
            lines.add(Component.m_237115_("tooltip.velneno.disjunction_lesser"));
        }
    }
}
