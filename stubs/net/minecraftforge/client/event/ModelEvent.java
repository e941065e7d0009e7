// Stand-in for Forge's ModelEvent: models to load besides those of blocks and items.
package net.minecraftforge.client.event;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class ModelEvent extends Event {
    public static class RegisterAdditional extends ModelEvent {
        public static final Set<ResourceLocation> MODELS = new LinkedHashSet<>(); // host: what was asked for

        public void register(ResourceLocation model) { MODELS.add(model); }
    }
}
