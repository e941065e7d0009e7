// Stand-in for Minecraft's TagKey: a named set of registry ids read from data/<ns>/tags/ on the classpath, the members velneno calls, no more.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private static final Map<String, TagKey<?>> KEYS = new ConcurrentHashMap<>();
    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;
    private final List<String> defaults = new ArrayList<>();
    private Set<ResourceLocation> members;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { this.registry = registry; this.location = location; }

    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { // create
        return (TagKey<T>) KEYS.computeIfAbsent(registry.m_135782_() + " / " + location, k -> new TagKey<>(registry, location));
    }

    // The built-in members of a Minecraft or Forge tag (ids or "#tag" references), used before the data files.
    public static <T> TagKey<T> declare(ResourceKey<? extends Registry<T>> registry, String location, String... members) {
        TagKey<T> key = m_203882_(registry, new ResourceLocation(location));
        key.defaults.addAll(List.of(members));
        return key;
    }

    public boolean contains(ResourceLocation id) { return members(new HashSet<>()).contains(id); }

    /**
     * Members are read once from the tag's JSON files on the classpath and kept for good, whereas
     * a Minecraft TagKey holds no members and the registries bind them again on each data reload.
     */
    private synchronized Set<ResourceLocation> members(Set<TagKey<?>> visiting) {
        if (members != null) return members;
        if (!visiting.add(this)) return Set.of();
        List<String> entries = new ArrayList<>(defaults);
        String path = registry.m_135782_().m_135815_();
        String folder = switch (path) { case "block", "item", "fluid", "entity_type", "game_event" -> path + "s"; default -> path; };
        try {
            for (URL url : Collections.list(TagKey.class.getClassLoader().getResources(
                    "data/" + location.m_135827_() + "/tags/" + folder + "/" + location.m_135815_() + ".json"))) {
                try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) entries.clear();
                    for (JsonElement e : json.getAsJsonArray("values"))
                        entries.add(e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Set<ResourceLocation> out = new LinkedHashSet<>();
        for (String e : entries)
            if (e.startsWith("#")) out.addAll(m_203882_(registry, new ResourceLocation(e.substring(1))).members(visiting));
            else out.add(new ResourceLocation(e));
        return members = out;
    }

    @Override public String toString() { return "TagKey[" + registry.m_135782_() + " / " + location + "]"; }
}
