// Stand-in for Minecraft's MobEffects: the vanilla effects velneno names, registered at class init.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    public static final MobEffect f_19597_ = register("slowness", MobEffectCategory.HARMFUL); // MOVEMENT_SLOWDOWN
    public static final MobEffect f_19604_ = register("nausea", MobEffectCategory.HARMFUL); // CONFUSION
    public static final MobEffect f_19605_ = register("regeneration", MobEffectCategory.BENEFICIAL); // REGENERATION
    public static final MobEffect f_19610_ = register("blindness", MobEffectCategory.HARMFUL); // BLINDNESS
    public static final MobEffect f_19611_ = register("night_vision", MobEffectCategory.BENEFICIAL); // NIGHT_VISION
    public static final MobEffect f_19612_ = register("hunger", MobEffectCategory.HARMFUL); // HUNGER
    public static final MobEffect f_19613_ = register("weakness", MobEffectCategory.HARMFUL); // WEAKNESS
    public static final MobEffect f_19614_ = register("poison", MobEffectCategory.HARMFUL); // POISON

    private MobEffects() {}

    private static MobEffect register(String id, MobEffectCategory category) {
        // Every effect here gets colour 0, while Minecraft gives each vanilla effect its own
        // colour.
        return BuiltInRegistries.MOB_EFFECT.register(new ResourceLocation("minecraft", id), new MobEffect(category, 0));
    }
}
