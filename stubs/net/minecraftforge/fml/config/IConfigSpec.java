// Stand-in for FML's IConfigSpec: a config the host loads.
package net.minecraftforge.fml.config;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    void load(); // host: load the config (here: with its defaults, as for a new world)
}
