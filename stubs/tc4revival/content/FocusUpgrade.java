// Stand-in for tc4revival's FocusUpgrade: focus upgrades by name, each with its short id.
package tc4revival.content;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FocusUpgrade {
    private static final Map<String, FocusUpgrade> ALL = new LinkedHashMap<>();
    public final short id;

    private FocusUpgrade(short id) { this.id = id; }

    public static synchronized FocusUpgrade require(String name) {
        return ALL.computeIfAbsent(name, key -> new FocusUpgrade((short) ALL.size()));
    }
}
