// Stand-in for tc4revival's StackAspectBonuses: a base aspect set plus the bonuses added to it.
package tc4revival.aspect.item;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.AspectCatalog;

public final class StackAspectBonuses {
    public StackAspectBonuses(AspectCatalog catalog) {}

    public AspectAmounts apply(AspectAmounts base, ItemStack stack, CompoundTag tag, List<AspectAmounts> bonuses) {
        AspectAmounts result = base == null ? new AspectAmounts() : base.copy();
        for (AspectAmounts bonus : bonuses) bonus.view().forEach(result::add);
        return result;
    }
}
