// Stand-in for Minecraft's ServerChunkCache: chunks as views of the level, its chunk map and random state, and the decoration of a generated chunk.
package net.minecraft.server.level;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
    public final ChunkMap f_8325_; // chunkMap
    private final ServerLevel level;
    private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();
    private final RandomState randomState = new RandomState();

    ServerChunkCache(ServerLevel level) { this.level = level; this.f_8325_ = new ChunkMap(level); }

    public LevelChunk m_7131_(int x, int z) { return chunks.computeIfAbsent(new ChunkPos(x, z), pos -> new LevelChunk(level, pos)); } // getChunkNow
    public RandomState m_214994_() { return randomState; } // randomState

    static { TagKey.declare(Registries.f_256952_, "minecraft:is_nether", "minecraft:nether_wastes", "minecraft:soul_sand_valley",
            "minecraft:crimson_forest", "minecraft:warped_forest", "minecraft:basalt_deltas"); }

    // host: the decoration step of chunk generation. Each Forge biome modifier (data/<ns>/forge/biome_modifier) that adds
    // features to the chunk's biome places them from the chunk's lowest corner, through the placed feature and configured
    // feature files they name (placements are not applied).
    public void decorate(ChunkPos chunk) {
        BlockPos origin = new BlockPos(chunk.x() << 4, level.m_141937_(), chunk.z() << 4);
        ResourceLocation biome = level.m_204166_(origin).key().m_135782_();
        for (Resource file : ResourceManager.CLASSPATH.list("forge/biome_modifier", ".json").values()) {
            JsonObject modifier = file.json();
            String biomes = modifier.get("biomes").getAsString();
            if (!modifier.get("type").getAsString().equals("forge:add_features") || !(biomes.startsWith("#")
                    ? TagKey.m_203882_(Registries.f_256952_, new ResourceLocation(biomes.substring(1))).contains(biome) : biomes.equals(biome.toString()))) continue;
            JsonElement features = modifier.get("features");
            for (JsonElement feature : features.isJsonArray() ? features.getAsJsonArray() : List.of(features)) {
                JsonObject placed = read("worldgen/placed_feature", feature.getAsString());
                JsonObject configured = read("worldgen/configured_feature", placed.get("feature").getAsString());
                BuiltInRegistries.FEATURE.get(new ResourceLocation(configured.get("type").getAsString()))
                        .place(configured.get("config"), level, RandomSource.create(level.f_46441_.m_188505_()), origin);
            }
        }
    }

    private static JsonObject read(String folder, String id) {
        ResourceLocation at = new ResourceLocation(id);
        return ResourceManager.CLASSPATH.m_213713_(new ResourceLocation(at.m_135827_(), folder + "/" + at.m_135815_() + ".json")).orElseThrow().json();
    }
}
