// Stand-in for tc4revival's ItemStackAspects: the aspects of a stack, by its item's id.
package tc4revival.aspect.item;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.aspect.AspectAmounts;

public final class ItemStackAspects {
    public static Optional<AspectAmounts> resolve(ItemStack stack, ItemAspectAccess access) {
        if (stack.m_41619_()) return Optional.empty();
        AspectAmounts base = access.recipeObject(access.identity().scanKey(ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString()));
        return base == null ? Optional.empty()
                : Optional.of(new StackAspectBonuses(access.catalog()).apply(base, stack, stack.m_41783_(), List.of()));
    }

    private ItemStackAspects() {}
}
