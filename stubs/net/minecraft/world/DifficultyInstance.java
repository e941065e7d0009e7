// Stand-in for Minecraft's DifficultyInstance: the local difficulty handed to spawn hooks.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty difficulty;

    public DifficultyInstance(Difficulty difficulty, long dayTime, long inhabitedTime, float moonBrightness) { this.difficulty = difficulty; }

    public Difficulty getDifficulty() { return difficulty; }
}
