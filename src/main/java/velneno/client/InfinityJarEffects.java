/*
 * Spawns random client-side particles for an infinity jar. Each call rolls 0–9: 0–2 (3 in 10)
 * spawns a rune wisp coloured by the jar's aspect, 3–6 (4 in 10) spawns a dark sparkle near the
 * jar's base, and 7–9 spawns nothing.
 */
package velneno.client;

import velneno.content.InfinityJarBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import tc4revival.aspect.Aspect;
import tc4revival.client.EldritchWisps;

import thaumcraft.api.fx.LegacyEffects;

public final class InfinityJarEffects {
    public static void animate(Level level, BlockPos pos, RandomSource random) {
        int chance = random.m_188503_(10);

        if (chance < 3) {
            // A fixed fallback colour is used when the block entity at pos is not an
            // InfinityJarBlockEntity or its aspect is null.
            Aspect aspect = level.m_7702_(pos) instanceof InfinityJarBlockEntity jar ? jar.aspect() : null;
            int color = aspect == null ? 0xB882FF : aspect.color();

            // The packed colour is split into red, green and blue channels scaled to 0–1; for
            // example, 0xFF8000 gives 1.0, about 0.5 and 0.0.
            EldritchWisps.rune(
                    level,
                    pos.m_123341_(),
                    pos.m_123342_(),
                    pos.m_123343_(),
                    ((color >> 16) & 0xFF) / 255.0F,
                    ((color >> 8) & 0xFF) / 255.0F,
                    (color & 0xFF) / 255.0F,
                    7,
                    random.m_188501_() * 0.1F - 0.05F);
        } else if (chance < 7) {
            int side = random.m_188503_(4);
            double n = random.m_188501_() * 0.9;

            // Side picks one of four lines inset 0.125 from the block's edges, and n places the
            // point along that line; side 2 with n 0.45 gives x 0.125 and z 0.45.
            double x = side < 2 ? n : side == 2 ? 0.125 : 0.875;
            double z = side >= 2 ? n : side == 0 ? 0.125 : 0.875;

            LegacyEffects.emit(
                    level,
                    "dark_sparkle",
                    new Vec3(pos.m_123341_() + x, pos.m_123342_() + 0.1, pos.m_123343_() + z),
                    Vec3.f_82478_,
                    0x101010,
                    1.0F,
                    18,
                    1,
                    0.0F,
                    -0.02F);
        }
    }

    private InfinityJarEffects() {}
}
