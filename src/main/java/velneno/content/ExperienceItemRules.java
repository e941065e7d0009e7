/*
 * Works out how much experience an item stack drains and what item is left behind, re-parsing
 * every configured rule string on each call and matching its item id against the stack's registry
 * name. The result is null when the stack has no registry key or no rule applies.
 */
package velneno.content;

import velneno.VelnenoConfig;
import velneno.logic.ExperienceItemRule;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** Looks up the experience drain configured for an item; the last matching rule wins. */
public final class ExperienceItemRules {
    public record Drain(int experience, ItemStack remainder) {}

    public static Drain find(ItemStack stack) {
        var location = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (location == null) return null;
        Drain result = null;
        for (String literal : VelnenoConfig.AMNESIAC_ITEMS.get()) {
            var parsed = ExperienceItemRule.parse(literal, ExperiencePhialItem.value());
            if (parsed.isEmpty() || !parsed.get().item().equals(location.toString())) continue;
            ExperienceItemRule rule = parsed.get();
            ItemStack remainder = ItemStack.f_41583_;
            // Copying the stack with a count of one asks for the remainder of a single item rather
            // than the whole stack.
            if (rule.craftingRemainder()) remainder = stack.m_255036_(1).getCraftingRemainingItem();
            else if (!rule.remainder().isEmpty()) {
                var remainderLocation = ResourceLocation.m_135820_(rule.remainder());
                // A rule naming an unknown remainder is skipped, so a result from an earlier
                // matching rule survives.
                if (remainderLocation == null || !ForgeRegistries.ITEMS.containsKey(remainderLocation)) continue;
                remainder = new ItemStack(ForgeRegistries.ITEMS.getValue(remainderLocation));
            }
            result = new Drain(rule.experience(), remainder);
        }
        return result;
    }
    private ExperienceItemRules() {}
}
