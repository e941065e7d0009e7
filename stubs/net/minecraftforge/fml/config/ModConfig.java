// Stand-in for FML's ModConfig: one registered config of a mod.
package net.minecraftforge.fml.config;

public record ModConfig(ModConfig.Type type, IConfigSpec<?> spec, String modId, String fileName) {
    public enum Type { COMMON, CLIENT, SERVER }
}
