// Stand-in for Minecraft's ModelManager: one model object per model location.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    private final Map<ResourceLocation, BakedModel> models = new HashMap<>();

    public BakedModel getModel(ResourceLocation location) { return models.computeIfAbsent(location, l -> new BakedModel() { }); }
}
