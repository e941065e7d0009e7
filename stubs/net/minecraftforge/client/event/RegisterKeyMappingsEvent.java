// Stand-in for Forge's RegisterKeyMappingsEvent: key mappings added to the game's controls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    public static final List<KeyMapping> MAPPINGS = new ArrayList<>(); // host: the registered mappings

    public void register(KeyMapping mapping) { MAPPINGS.add(mapping); }
}
