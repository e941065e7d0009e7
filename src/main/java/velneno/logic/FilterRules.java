/*
 * Decides whether a filter passes from per-entry found/required counts and an optional name test,
 * and supplies the case-insensitive glob matcher used for that name test.
 */
package velneno.logic;

import java.util.List;
import java.util.Locale;

/** Shared boolean-match semantics for item and fluid filter management blocks. */
public final class FilterRules {
    public record Count(long found, int required) {}

    public static boolean tally(List<Count> counts, boolean blacklist, boolean useCount,
                                boolean requireAll, boolean hasName, boolean nameMatches) {
        if (counts.isEmpty() && !hasName) return false;
        // Blacklisting inverts each match and also swaps any-match with all-must-match, so a
        // blacklist with requireAll rejects as soon as one entry is present.
        boolean all = blacklist ? !requireAll : requireAll;
        boolean qualified = false;
        for (Count count : counts) {
            boolean match = useCount ? count.found >= count.required : count.found > 0;
            if (blacklist) match = !match;
            if (match) {
                if (!all) return true;
                qualified = true;
            } else if (all) return false;
        }
        // With a name, the loop can only end early; once it is passed, the name alone decides,
        // inverted under blacklist. No counts and no name always fails.
        return hasName ? nameMatches != blacklist : qualified;
    }

    /** Lowercase glob matching where {@code *} matches any, possibly empty, character span. */
    public static boolean nameMatches(String pattern, String value) {
        pattern = pattern.trim().toLowerCase(Locale.ROOT);
        value = value.toLowerCase(Locale.ROOT);
        // star holds the last * seen and retry the value index its span currently ends at, for
        // backtracking.
        int p = 0, v = 0, star = -1, retry = 0;
        while (v < value.length()) {
            if (p < pattern.length() && pattern.charAt(p) != '*'
                    && pattern.charAt(p) == value.charAt(v)) {
                p++;
                v++;
            } else if (p < pattern.length() && pattern.charAt(p) == '*') {
                star = p++;
                retry = v;
            } else if (star >= 0) {
                p = star + 1;
                v = ++retry;
            } else return false;
        }
        while (p < pattern.length() && pattern.charAt(p) == '*') p++;
        return p == pattern.length();
    }

    private FilterRules() {}
}
