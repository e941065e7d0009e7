// Stand-in for Minecraft's SoundType: named constants, sounds are not played.
package net.minecraft.world.level.block;

public record SoundType(String name) {
    public static final SoundType f_56736_ = new SoundType("wood"); // WOOD
    public static final SoundType f_56742_ = new SoundType("stone"); // STONE
    public static final SoundType f_56743_ = new SoundType("metal"); // METAL
    public static final SoundType f_56744_ = new SoundType("glass"); // GLASS
    public static final SoundType STONE = f_56742_;
}
