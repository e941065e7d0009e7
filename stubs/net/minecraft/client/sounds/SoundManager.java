// Stand-in for Minecraft's SoundManager: counts the sounds played.
package net.minecraft.client.sounds;

public class SoundManager {
    public int played;
}
