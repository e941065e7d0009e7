// Stand-in for Minecraft's Enchantment: a registered kind of enchantment.
package net.minecraft.world.item.enchantment;

public class Enchantment {}
