/*
 * Computes how many units of an item a list of filter sheets lets through, and whether a stack
 * matches them. Sheets are checked slot by slot in order, then by name, then a default applies. 0
 * means blocked and Long.MAX_VALUE means unlimited. For example, a whitelist slot with count 64
 * and 40 units already in the destination gives 24. An empty list gives Long.MAX_VALUE.
 */
package velneno.content;

import velneno.logic.FilterRules;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class EagerFilters {
    public record Sheet(ItemFilter filter, boolean blacklist) { }

    public static long limit(List<Sheet> sheets, ItemStack key, List<ItemStack> source, List<ItemStack> destination) {
        for (Sheet sheet : sheets) {
            for (int slot = 0; slot < ItemFilter.SIZE; slot++) {
                if (sheet.filter.matches(sheet.filter.entry(slot), key)) {
                    if (!sheet.filter.useCount) return sheet.blacklist ? 0 : Long.MAX_VALUE;
                    // A blacklist counts the key in the source, a whitelist in the destination,
                    // using the filter's own match rule.
                    long count = InventoryTransfer.count(sheet.blacklist ? source : destination, key, sheet.filter::matches);
                    return Math.max(0, sheet.blacklist ? count - sheet.filter.count(slot)
                            : sheet.filter.count(slot) - count);
                }
            }
        }
        // Name patterns are consulted only when no slot entry in any sheet matched; sheets with an
        // empty name are skipped.
        for (Sheet sheet : sheets) {
            if (!sheet.filter.name().isEmpty() && FilterRules.nameMatches(sheet.filter.name(), key.m_41786_().getString())) {
                return sheet.blacklist ? 0 : Long.MAX_VALUE;
            }
        }
        // Unmatched items pass only when every sheet is a blacklist
        return sheets.stream().anyMatch(s -> !s.blacklist) ? 0 : Long.MAX_VALUE;
    }

    public static boolean matches(List<Sheet> sheets, ItemStack key, ItemStack stack) {
        // With no sheets, a stack matches only when m_150942_ accepts it against the key.
        return sheets.isEmpty() ? ItemStack.m_150942_(key, stack)
                : sheets.stream().anyMatch(s -> s.filter.matches(key, stack));
    }

    private EagerFilters() { }
}
