/*
 * Remembers, for each aspect, which candidate last supplied it and tries that one first the next
 * time, then falls back to the other candidates in list order. A successful extraction becomes the
 * new preference.
 */
package velneno.logic;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiPredicate;

public final class PreferredSource<K, A> {

    private final Map<A, K> previous = new HashMap<>();

    public Optional<K> take(A aspect, List<K> candidates, BiPredicate<K, A> extractOne) {
        // The preference is removed up front, so if it fails or is no longer among the candidates,
        // it is forgotten.
        var preferred = previous.remove(aspect);
        var attempted = new HashSet<K>();
        if (preferred != null && candidates.contains(preferred)) {
            attempted.add(preferred);
            if (extractOne.test(preferred, aspect)) {
                previous.put(aspect, preferred);
                return Optional.of(preferred);
            }
        }
        for (var candidate : candidates) {
            // The attempted set skips the preferred candidate and any duplicates in the list.
            if (attempted.add(candidate) && extractOne.test(candidate, aspect)) {
                previous.put(aspect, candidate);
                return Optional.of(candidate);
            }
        }
        return Optional.empty();
    }
}
