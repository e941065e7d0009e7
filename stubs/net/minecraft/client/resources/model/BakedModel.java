// Stand-in for Minecraft's BakedModel: a model handed around by reference.
package net.minecraft.client.resources.model;

public interface BakedModel { }
