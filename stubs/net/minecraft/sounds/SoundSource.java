// Stand-in for Minecraft's SoundSource: the members velneno calls, no more.
package net.minecraft.sounds;

public enum SoundSource { BLOCKS, HOSTILE, NEUTRAL, PLAYERS }
