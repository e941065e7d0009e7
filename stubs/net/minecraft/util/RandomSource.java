// Stand-in for Minecraft's RandomSource: a seeded random, the members velneno calls, no more.
package net.minecraft.util;

import java.util.Random;

public class RandomSource extends Random {
    public RandomSource(long seed) { super(seed); }

    public static RandomSource create(long seed) { return new RandomSource(seed); }
    public static RandomSource create() { return new RandomSource(System.nanoTime()); }

    public boolean m_188499_() { return nextBoolean(); }    // nextBoolean
    public double m_188500_() { return nextDouble(); }      // nextDouble
    public float m_188501_() { return nextFloat(); }        // nextFloat
    public int m_188503_(int bound) { return nextInt(bound); } // nextInt
    public long m_188505_() { return nextLong(); }          // nextLong
}
