/*
 * Parses one config line of the form id=xp or id=xp,remainder into a rule, and returns empty for
 * any malformed part instead of throwing. The xp field may be the word phial, which takes the
 * caller's phialValue. A remainder of * is stored as an empty remainder string with
 * craftingRemainder set.
 */
package velneno.logic;

import java.util.Optional;

/** One validated XP item row. {@code phial} resolves to the given Phial value. */
public record ExperienceItemRule(String item, int experience, String remainder, boolean craftingRemainder) {
    public static Optional<ExperienceItemRule> parse(String line, int phialValue) {
        try {
            // The -1 limit keeps trailing empty fields, so "a:b=" still splits into two parts; its
            // empty xp then fails parseInt and is caught below.
            String[] parts = line.trim().split("=", -1);
            if (parts.length != 2 || !id(parts[0])) return Optional.empty();
            String[] output = parts[1].split(",", -1);
            if (output.length < 1 || output.length > 2) return Optional.empty();
            int xp = output[0].trim().equals("phial") ? phialValue : Integer.parseInt(output[0].trim());
            // The same bounds apply to phialValue, so a phial row is rejected when the caller's
            // value is below 1 or above Short.MAX_VALUE.
            if (xp < 1 || xp > Short.MAX_VALUE) return Optional.empty();
            String remainder = output.length == 2 ? output[1].trim() : "";
            if (!remainder.isEmpty() && !remainder.equals("*") && !id(remainder)) return Optional.empty();
            return Optional.of(new ExperienceItemRule(parts[0].trim(), xp,
                remainder.equals("*") ? "" : remainder, remainder.equals("*")));
        } catch (NumberFormatException exception) { return Optional.empty(); }
    }
    private static boolean id(String value) {
        return value.trim().matches("[a-z0-9_.-]+:[a-z0-9/._-]+");
    }
}
