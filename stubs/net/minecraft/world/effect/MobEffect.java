// Stand-in for Minecraft's MobEffect: an effect kind with its category and colour.
package net.minecraft.world.effect;

public class MobEffect {
    public final MobEffectCategory category;

    public MobEffect(MobEffectCategory category, int color) { this.category = category; }
}
