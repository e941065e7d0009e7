// Stand-in for Minecraft's SoundEvent: a named sound (nothing is played), the members velneno calls, no more.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {
    public static SoundEvent m_262824_(ResourceLocation location) { return new SoundEvent(location); } // createVariableRangeEvent
}
