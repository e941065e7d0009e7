// Stand-in for thaumcraft.api's MigratingConfigSpec: a config spec with the values existing config files keep.
package thaumcraft.api.config;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.IConfigSpec;

public final class MigratingConfigSpec implements IConfigSpec<MigratingConfigSpec> {
    private final ForgeConfigSpec spec;
    private final Map<String, Object> existingDefaults = new LinkedHashMap<>();

    public MigratingConfigSpec(ForgeConfigSpec spec) { this.spec = spec; }

    // an existing file without the option (its old place named by section) keeps this value; new files take the spec's default
    public MigratingConfigSpec existingDefault(String path, Object value, String section) {
        existingDefaults.put(path, value);
        return this;
    }

    @Override
    public void load() { spec.load(); }
}
