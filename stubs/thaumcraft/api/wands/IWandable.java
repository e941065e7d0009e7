// Stand-in for thaumcraft.api's IWandable: a block that reacts to a casting wand.
package thaumcraft.api.wands;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

public interface IWandable {
    InteractionResult onWandUseFirst(ItemStack wand, UseOnContext context);
}
