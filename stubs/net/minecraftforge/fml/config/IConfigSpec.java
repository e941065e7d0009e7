// Stand-in for FML's IConfigSpec: a config the host loads.
package net.minecraftforge.fml.config;

import java.util.Map;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    void load(Map<String, Object> file); // host: load the config from its file's values by dotted path; null when there is no file yet

    default void load() { load(null); } // host: a new world's config, with its defaults
}
