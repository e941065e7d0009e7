// Stand-in for Minecraft's Mth: the members velneno calls, no more.
package net.minecraft.util;

public final class Mth {
    public static float m_14031_(float x) { return (float) Math.sin(x); } // sin
    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); } // lerp

    private Mth() {}
}
