// Stand-in for Minecraft's Potion: a registered kind of potion.
package net.minecraft.world.item.alchemy;

public class Potion {}
