// Stand-in for thaumcraft.api's legacy AspectList: a view over tc4revival's AspectAmounts.
package thaumcraft.api.aspects;

import net.minecraft.world.item.ItemStack;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.item.ItemAspectAccess;
import tc4revival.aspect.item.ItemStackAspects;

public final class AspectList {
    private final AspectAmounts amounts;

    public AspectList() { this(new AspectAmounts()); }

    public AspectList(AspectAmounts amounts) { this.amounts = amounts; }

    public AspectList(ItemStack stack) { this(ItemStackAspects.resolve(stack, ItemAspectAccess.SERVER).orElseGet(AspectAmounts::new)); }

    public AspectList add(Aspect aspect, int amount) {
        amounts.add(aspect.modern(), amount);
        return this;
    }

    public int getAmount(Aspect aspect) { return amounts.amount(aspect.modern()); }

    public AspectAmounts unwrap() { return amounts; }
}
