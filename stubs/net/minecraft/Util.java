// Stand-in for Minecraft's Util: the members velneno calls, no more.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class Util {
    public static <T, R> Function<T, R> m_143827_(Function<T, R> fn) { // memoize
        Map<T, R> cache = new ConcurrentHashMap<>();
        return key -> cache.computeIfAbsent(key, fn);
    }

    private Util() {}
}
