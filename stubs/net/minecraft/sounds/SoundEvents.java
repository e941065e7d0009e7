// Stand-in for Minecraft's SoundEvents: the vanilla sounds velneno names (registered under their field names).
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11672_ = reg("f_11672_"), f_11701_ = reg("f_11701_"), f_11736_ = reg("f_11736_"),
        f_11747_ = reg("f_11747_"), f_11749_ = reg("f_11749_"), f_11832_ = reg("f_11832_"), f_11852_ = reg("f_11852_"),
        f_11857_ = reg("f_11857_"), f_11871_ = reg("f_11871_"), f_11887_ = reg("f_11887_"), f_11912_ = reg("f_11912_"),
        f_11918_ = reg("f_11918_"), f_11923_ = reg("f_11923_"), f_11936_ = reg("f_11936_"), f_11937_ = reg("f_11937_"),
        f_12031_ = reg("f_12031_"), f_12032_ = reg("f_12032_"), f_12089_ = reg("f_12089_"), f_12286_ = reg("f_12286_"),
        f_12321_ = reg("f_12321_"), f_12374_ = reg("f_12374_"), f_12442_ = reg("f_12442_"), f_144243_ = reg("f_144243_");

    private static SoundEvent reg(String name) {
        // Ids here are minecraft:<field name>, whereas Minecraft's own sound ids are dotted names.
        ResourceLocation id = new ResourceLocation("minecraft", name);
        return BuiltInRegistries.SOUND_EVENT.register(id, SoundEvent.m_262824_(id));
    }

    private SoundEvents() {}
}
