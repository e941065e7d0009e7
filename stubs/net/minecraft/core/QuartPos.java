// Stand-in for Minecraft's QuartPos: 4-block biome cell coordinates, the members velneno calls, no more.
package net.minecraft.core;

public final class QuartPos {
    public static int m_175400_(int block) { return block >> 2; } // fromBlock

    private QuartPos() {}
}
