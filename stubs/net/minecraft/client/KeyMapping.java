// Stand-in for Minecraft's KeyMapping: a named key whose presses are counted until consumed.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private int clicks;

    public KeyMapping(String name, int key, String category) { this.name = name; }

    public boolean m_90859_() { // consumeClick
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    /** Host: the player presses the key. */
    public void press() { clicks++; }

    @Override public String toString() { return name; }
}
