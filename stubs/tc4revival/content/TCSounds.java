// Stand-in for tc4revival's TCSounds: Thaumcraft's sound events.
package tc4revival.content;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;

public final class TCSounds {
    public static final Supplier<SoundEvent> BRAIN = sound("brain"), HEARTBEAT = sound("heartbeat"), ICE = sound("ice"),
            WAND = sound("wand"), WAND_FAIL = sound("wandfail"), WISP_DEAD = sound("wispdead"), WISP_LIVE = sound("wisplive"),
            ZAP = sound("zap");

    private static Supplier<SoundEvent> sound(String name) {
        SoundEvent event = BuiltInRegistries.SOUND_EVENT.register(TCArcane.id(name), SoundEvent.m_262824_(TCArcane.id(name)));
        return () -> event;
    }

    private TCSounds() {}
}
