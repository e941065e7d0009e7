// Stand-in for thaumcraft.api's IWarpingGear: gear that warps its wearer.
package thaumcraft.api;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface IWarpingGear {
    int getWarp(ItemStack stack, Player player);
}
