/*
 * Computes how many of a candidate stack may be taken under a list of filter rules, where the
 * first matching template decides. Without a count, a whitelist allows everything and a blacklist
 * nothing. A whitelist count caps the amount, and a blacklist count allows only what exceeds the
 * count across available plus other stacks. Name rules come next. If nothing matches, everything
 * is allowed when every rule is a blacklist, and otherwise nothing.
 */
package velneno.content;

import velneno.logic.FilterRules;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/** Applies Hand Mirror filter rules to decide how many items may be taken. */
public final class HandMirrorFilters {
    public record Rule(ItemFilter filter, boolean blacklist) { }

    public static int maximum(List<Rule> rules, ItemStack candidate,
                              List<ItemStack> otherInventoryStacks, int available) {
        if (candidate.m_41619_() || available <= 0) return 0;
        for (Rule rule : rules) for (int i = 0; i < ItemFilter.SIZE; i++) {
            ItemFilter filter = rule.filter();
            ItemStack template = filter.entry(i);
            if (template.m_41619_() || !filter.matches(template, candidate)) continue;
            if (!filter.useCount) return rule.blacklist() ? 0 : available;
            if (!rule.blacklist()) return Math.min(available, filter.count(i));
            // Example: blacklist count 10, available 5, other stacks holding 8, gives current 13
            // and a result of 3.
            long current = available;
            for (ItemStack other : otherInventoryStacks) {
                if (filter.matches(template, other)) current += other.m_41613_();
            }
            return (int) Math.max(0L, Math.min(available, current - filter.count(i)));
        }
        for (Rule rule : rules) {
            if (!rule.filter().name().isEmpty() && FilterRules.nameMatches(rule.filter().name(),
                    candidate.m_41786_().getString()))
                return rule.blacklist() ? 0 : available;
        }
        return !rules.isEmpty() && rules.stream().allMatch(Rule::blacklist) ? available : 0;
    }

    private HandMirrorFilters() { }
}
