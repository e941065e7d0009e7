// Stand-in for Minecraft's MultiPlayerGameMode: menu clicks go straight to the player's server menu.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    public void m_105208_(int containerId, int buttonId) { // handleInventoryButtonClick
        Player player = Minecraft.m_91087_().f_91074_;
        AbstractContainerMenu menu = player.f_36096_;
        if (menu.f_38840_ == containerId && !player.m_5833_() && menu.m_6875_(player) && menu.m_6366_(player, buttonId))
            menu.m_38946_();
    }

    /** Host: a click on a slot of the open menu (slot -999: outside the window). */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        AbstractContainerMenu menu = player.f_36096_;
        if (menu.f_38840_ != containerId || player.m_5833_() || !menu.m_6875_(player)) return;
        menu.m_150399_(slotId, button, type, player);
        menu.m_38946_();
    }
}
