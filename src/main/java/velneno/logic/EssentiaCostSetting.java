/*
 * Parses configuration entries of the form "aspect=amount" into an ordered, unmodifiable map.
 * entry accepts exactly one '=', a trimmed key made of lowercase letters, digits and underscores
 * that starts with a letter, and an amount from 0 to 65535. parse throws on the first invalid
 * value, and a later entry for the same aspect replaces the earlier one. For example, "ignis=5",
 * "aqua=2", "ignis=0" give only aqua=2.
 */
package velneno.logic;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class EssentiaCostSetting {
  public static Optional<Map.Entry<String, Integer>> entry(String text) {
    if (text == null) return Optional.empty();
    // The -1 limit keeps trailing empty parts, so "ignis=" splits into two parts and then fails on
    // the empty number instead of passing the length check.
    var parts = text.trim().split("=", -1);
    if (parts.length != 2 || !parts[0].trim().matches("[a-z][a-z0-9_]*")) return Optional.empty();
    try {
      int amount = Integer.parseInt(parts[1].trim());
      return amount >= 0 && amount <= 65_535 ? Optional.of(Map.entry(parts[0].trim(), amount)) : Optional.empty();
    } catch (NumberFormatException ignored) {
      return Optional.empty();
    }
  }

  public static Map<String, Integer> parse(List<? extends String> values) {
    var costs = new LinkedHashMap<String, Integer>();
    for (var value : values) {
      var parsed = entry(value).orElseThrow(() -> new IllegalArgumentException("Invalid aspect cost: " + value));
      // A zero cost removes any earlier entry for the aspect.
      if (parsed.getValue() == 0) costs.remove(parsed.getKey());
      else costs.put(parsed.getKey(), parsed.getValue());
    }
    return Collections.unmodifiableMap(costs);
  }

  private EssentiaCostSetting() {}
}
