// Stand-in for tc4revival's AspectAmounts: an ordered, accumulating aspect -> amount map.
package tc4revival.aspect;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.List;

public final class AspectAmounts {
    private final Map<Aspect, Integer> amounts = new LinkedHashMap<>();

    public AspectAmounts add(Aspect aspect, int amount) {
        int next = amount(aspect) + amount;
        if (next == 0) amounts.remove(aspect); else amounts.put(aspect, next);
        return this;
    }

    public int amount(Aspect aspect) { return amounts.getOrDefault(aspect, 0); }

    public List<Aspect> aspects() { return List.copyOf(amounts.keySet()); }

    public boolean isEmpty() { return amounts.isEmpty(); }

    public long total() { return amounts.values().stream().mapToLong(Integer::longValue).sum(); }

    public Map<Aspect, Integer> view() { return Collections.unmodifiableMap(amounts); }

    public AspectAmounts copy() {
        AspectAmounts copy = new AspectAmounts();
        copy.amounts.putAll(amounts);
        return copy;
    }
}
