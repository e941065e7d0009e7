// Stand-in for thaumcraft.api's ThaumcraftApiHelper: research checks and vis payments from wands.
package thaumcraft.api;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import tc4revival.content.CastingWandItem;
import tc4revival.research.KnowledgeSavedData;

import thaumcraft.api.aspects.AspectList;

public final class ThaumcraftApiHelper {
    public static boolean isResearchComplete(Player player, String key) {
        MinecraftServer server = player.m_20194_();
        return server != null && KnowledgeSavedData.get(server).snapshot(player.m_20148_())
                .map(k -> k.researchMarkers().contains(key)).orElse(false);
    }

    // crafting costs are whole vis, paid with the wand's crafting discount
    public static boolean consumeVisFromWandCrafting(ItemStack wand, Player player, AspectList cost, boolean doIt) {
        return wand.m_41720_() instanceof CastingWandItem casting
                && casting.consumeForPlayer(wand, player, cost.unwrap().view(), true, true, doIt);
    }

    // pays centivis from the first wand in the inventory that holds enough
    public static boolean consumeVisFromInventory(Player player, AspectList cost) {
        Inventory inventory = player.m_150109_();
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (stack.m_41720_() instanceof CastingWandItem casting
                    && casting.consumeForPlayer(stack, player, cost.unwrap().view(), false, false, false))
                return casting.consumeForPlayer(stack, player, cost.unwrap().view(), false, false, true);
        }
        return false;
    }

    private ThaumcraftApiHelper() {}
}
