// Stand-in for Minecraft's BlockTags: the tags velneno names, with their vanilla members.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /**
     * These members are fixed in code here, while Minecraft loads tag contents from data packs,
     * which can change them.
     */
    public static final TagKey<Block> f_13041_ = TagKey.declare(Registries.f_256747_, "minecraft:flowers", // FLOWERS
        "minecraft:dandelion", "minecraft:poppy", "minecraft:blue_orchid", "minecraft:allium", "minecraft:azure_bluet",
        "minecraft:red_tulip", "minecraft:orange_tulip", "minecraft:white_tulip", "minecraft:pink_tulip", "minecraft:oxeye_daisy",
        "minecraft:cornflower", "minecraft:lily_of_the_valley", "minecraft:wither_rose", "minecraft:torchflower",
        "minecraft:sunflower", "minecraft:lilac", "minecraft:peony", "minecraft:rose_bush", "minecraft:pitcher_plant",
        "minecraft:flowering_azalea_leaves", "minecraft:flowering_azalea", "minecraft:mangrove_propagule",
        "minecraft:cherry_leaves", "minecraft:pink_petals");
    public static final TagKey<Block> f_13079_ = TagKey.declare(Registries.f_256747_, "minecraft:beacon_base_blocks", // BEACON_BASE_BLOCKS
        "minecraft:netherite_block", "minecraft:emerald_block", "minecraft:diamond_block", "minecraft:gold_block", "minecraft:iron_block");

    private BlockTags() {}
}
