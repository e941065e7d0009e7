// Stand-in for Minecraft's I18n: no language files are loaded, so a key formats as itself, as the game does for a missing key.
package net.minecraft.client.resources.language;

import java.util.IllegalFormatException;

public class I18n {
    public static String m_118938_(String key, Object... args) { // get
        try {
            return String.format(key, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + key;
        }
    }
}
