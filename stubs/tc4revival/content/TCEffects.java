// Stand-in for tc4revival's TCEffects: Thaumcraft's potion effects.
package tc4revival.content;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public final class TCEffects {
    public static final Supplier<MobEffect> BLURRED_VISION = effect("blurred_vision", 0x8040A0),
            FLUX_TAINT = effect("flux_taint", 0x6600AA), SUN_SCORNED = effect("sun_scorned", 0xFFD24A),
            WARP_WARD = effect("warp_ward", 0xE6E6FF);

    private static Supplier<MobEffect> effect(String name, int color) {
        MobEffect effect = BuiltInRegistries.MOB_EFFECT.register(TCArcane.id(name), new MobEffect(MobEffectCategory.HARMFUL, color));
        return () -> effect;
    }

    private TCEffects() {}
}
