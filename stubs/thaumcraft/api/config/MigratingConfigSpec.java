// Stand-in for thaumcraft.api's MigratingConfigSpec: a config spec with the values existing config files keep.
package thaumcraft.api.config;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.IConfigSpec;

public final class MigratingConfigSpec implements IConfigSpec<MigratingConfigSpec> {
    private final ForgeConfigSpec spec;
    private final Map<String, Object> existingDefaults = new LinkedHashMap<>();
    private final Map<String, String> sections = new LinkedHashMap<>();

    public MigratingConfigSpec(ForgeConfigSpec spec) { this.spec = spec; }

    // an existing file (one holding the named section) without the option takes this value; new files take the spec's default
    public MigratingConfigSpec existingDefault(String path, Object value, String section) {
        existingDefaults.put(path, value);
        sections.put(path, section + ".");
        return this;
    }

    @Override
    public void load(Map<String, Object> file) {
        Map<String, Object> migrated = file == null ? null : new HashMap<>(file);
        if (file != null) existingDefaults.forEach((path, value) -> {
            if (file.keySet().stream().anyMatch(key -> key.startsWith(sections.get(path)))) migrated.putIfAbsent(path, value);
        });
        spec.load(migrated);
    }
}
