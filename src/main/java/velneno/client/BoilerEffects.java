/*
 * Sends four particle jets from near the top of a block, one from each corner area, through
 * EssentiaVentParticles.
 */
package velneno.client;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import tc4revival.client.EssentiaVentParticles;

public class BoilerEffects {
    public static void vent(Level world, BlockPos pos) {
        // mx nudges the x component and my the z component of each jet by up to 0.1 either way,
        // while mz is the shared middle component, from 2 up to 7.
        float mx = 0.1F - world.f_46441_.m_188501_() * 0.2F;
        float my = 0.1F - world.f_46441_.m_188501_() * 0.2F;
        float mz = 2.0F + world.f_46441_.m_188501_() * 5.0F;
        double x = pos.m_123341_();
        double y = pos.m_123342_() + 0.85D;
        double z = pos.m_123343_();
        int color = 0xffffff;
        // Each jet's x and z parts are signed away from the block's centre: corners at 0.85 or 0.9
        // get +2, those at 0.15 or 0.1 get -2.
        EssentiaVentParticles.emit(world, x + 0.85, y, z + 0.1, 2.0F + mx, mz, -2.0F + my, color);
        EssentiaVentParticles.emit(world, x + 0.15, y, z + 0.1, -2.0F + mx, mz, -2.0F + my, color);
        EssentiaVentParticles.emit(world, x + 0.85, y, z + 0.9, 2.0F + mx, mz, 2.0F + my, color);
        EssentiaVentParticles.emit(world, x + 0.15, y, z + 0.9, -2.0F + mx, mz, 2.0F + my, color);
    }

    private BoilerEffects() {}
}
