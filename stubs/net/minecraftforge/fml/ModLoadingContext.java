// Stand-in for FML's ModLoadingContext: the mod being loaded, its event bus and its configs.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    static final List<ModConfig> CONFIGS = new ArrayList<>();
    private static ModLoadingContext active = new ModLoadingContext("minecraft");

    final String modId;
    final IEventBus modBus = new EventBus();

    ModLoadingContext(String modId) { this.modId = modId; }

    /**
     * One context is shared by every thread here, unlike Forge's get(), which returns a context
     * kept per thread.
     */
    public static ModLoadingContext get() { return active; }

    static void activate(ModLoadingContext context) { active = context; }

    public IEventBus modEventBus() { return modBus; } // host

    public static List<ModConfig> configs() { return List.copyOf(CONFIGS); } // host: the configs the mods registered

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) {
        registerConfig(type, spec, modId + "-" + type.name().toLowerCase() + ".toml");
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) {
        CONFIGS.add(new ModConfig(type, spec, modId, fileName));
    }
}
