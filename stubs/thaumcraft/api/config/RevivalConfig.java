// Stand-in for thaumcraft.api's RevivalConfig: a mod's revival options, following tc4revival's profile.
package thaumcraft.api.config;

import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;

public final class RevivalConfig {
    private final Supplier<String> profile;

    public RevivalConfig(ForgeConfigSpec.Builder builder, boolean server, Supplier<String> profile) { this.profile = profile; }

    public void bind(ForgeConfigSpec spec) {}

    public String profile() { return profile.get(); }
}
