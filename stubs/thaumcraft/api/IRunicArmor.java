// Stand-in for thaumcraft.api's IRunicArmor: gear that adds runic shielding.
package thaumcraft.api;

import net.minecraft.world.item.ItemStack;

public interface IRunicArmor {
    int getRunicCharge(ItemStack stack);
}
