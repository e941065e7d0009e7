/*
 * Tests FilterRules.tally, which combines per-entry counts with whitelist or blacklist, by-count,
 * any-or-all and name-match flags, and nameMatches, a case-insensitive glob match against item
 * names.
 */
package velneno.logic;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class FilterRulesTest {
    /**
     * Two entries: the tests treat the first as met and the second, with nothing held, as missing.
     */
    private static final List<FilterRules.Count> ONE_MET = List.of(new FilterRules.Count(5, 4), new FilterRules.Count(0, 1));

    @Test
    void whitelistNeedsAnyOrAllEntriesByCountOrPresence() {
        // As a whitelist needing any entry this passes; the third flag, which asks for all
        // entries, makes it fail because the second entry is missing.
        assertTrue(FilterRules.tally(ONE_MET, false, true, false, false, false));
        assertFalse(FilterRules.tally(ONE_MET, false, true, true, false, false));
        // Holding 3 against a wanted 4 fails when counts matter; with the second flag false, being
        // present is enough.
        assertFalse(FilterRules.tally(List.of(new FilterRules.Count(3, 4)), false, true, false, false, false));
        assertTrue(FilterRules.tally(List.of(new FilterRules.Count(3, 4)), false, false, false, false, false));
    }

    @Test
    void blacklistInvertsEachEntryAndTheNameMatch() {
        // a blacklist that needs any entry passes only when none is present, one that needs all when one is missing
        assertFalse(FilterRules.tally(ONE_MET, true, true, false, false, false));
        assertTrue(FilterRules.tally(ONE_MET, true, true, true, false, false));
        // With no entries, the last two flags set pass a whitelist and fail a blacklist; with the
        // fourth flag false, the whitelist fails too.
        assertFalse(FilterRules.tally(List.of(), true, false, false, true, true));
        assertTrue(FilterRules.tally(List.of(), false, false, false, true, true));
        assertFalse(FilterRules.tally(List.of(), false, false, false, false, true));
    }

    @Test
    void namePatternsAreCaseBlindGlobs() {
        // Surrounding spaces in the pattern are ignored and case does not matter, so " *INGOT "
        // matches "Iron Ingot".
        assertTrue(FilterRules.nameMatches(" *INGOT ", "Iron Ingot"));
        assertTrue(FilterRules.nameMatches("i*n*t", "iron ingot"));
        // "**" matches the empty name, and a pattern with no star must match the whole name, so
        // "iron" rejects "iron ingot".
        assertTrue(FilterRules.nameMatches("**", ""));
        assertFalse(FilterRules.nameMatches("iron", "iron ingot"));
        assertFalse(FilterRules.nameMatches("*gold*", "iron ingot"));
    }
}
