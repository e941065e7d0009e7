// Stand-in for Minecraft's Items: the vanilla items velneno names, plus an item for each vanilla block that has one.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    private Items() {}

    // Vanilla blocks without an item of their own.
    private static final String NO_ITEM = "water|lava|(soul_)?fire|.*portal|end_gateway|moving_piston|piston_head|bubble_column"
        + "|(cave|void)_air|redstone_wire|tripwire|frosted_ice|potted_.*|.*wall_.*|attached_.*|(melon|pumpkin)_stem|.*_plant"
        + "|carrots|potatoes|beetroots|cocoa|tall_seagrass|.*candle_cake|powder_snow";

    static {
        Block air = Blocks.f_50016_; // the vanilla blocks are registered once Blocks is loaded
        BuiltInRegistries.f_256975_.stream().forEach(block -> {
            ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
            if (id.m_135827_().equals("minecraft") && !id.m_135815_().matches(NO_ITEM) && !Item.BY_BLOCK.containsKey(block))
                BuiltInRegistries.f_257033_.register(id, new BlockItem(block, new Item.Properties()));
        });
    }

    public static final Item f_41852_ = block("air"); // AIR
    public static final Item f_41905_ = block("stone"); // STONE
    public static final Item f_42329_ = block("dirt"); // DIRT
    public static final Item f_42594_ = block("cobblestone"); // COBBLESTONE
    public static final Item f_41832_ = block("gravel"); // GRAVEL
    public static final Item f_42276_ = block("grass_block"); // GRASS_BLOCK
    public static final Item f_42093_ = block("mycelium"); // MYCELIUM
    public static final Item f_42398_ = item("stick", new Item.Properties()); // STICK
    public static final Item f_42399_ = item("bowl", new Item.Properties()); // BOWL
    public static final Item f_42400_ = item("mushroom_stew", new Item.Properties().m_41487_(1)); // MUSHROOM_STEW
    public static final Item f_42425_ = item("stone_sword", new Item.Properties().durability(131)); // STONE_SWORD
    public static final Item f_42446_ = item("bucket", new Item.Properties().m_41487_(16)); // BUCKET
    public static final Item f_42455_ = item("milk_bucket", new Item.Properties().m_41487_(1).m_41495_(f_42446_)); // MILK_BUCKET
    static { item("water_bucket", new Item.Properties().m_41487_(1).m_41495_(f_42446_)); } // the bucket Fluids names for water
    public static final Item f_42587_ = item("gold_nugget", new Item.Properties()); // GOLD_NUGGET
    public static final Item f_42589_ = item("potion", new Item.Properties().m_41487_(1)); // POTION
    public static final Item f_42590_ = item("glass_bottle", new Item.Properties()); // GLASS_BOTTLE
    public static final Item f_42612_ = item("experience_bottle", new Item.Properties()); // EXPERIENCE_BOTTLE
    public static final Item f_42690_ = register("enchanted_book", new EnchantedBookItem(new Item.Properties().m_41487_(1))); // ENCHANTED_BOOK

    private static Item item(String name, Item.Properties properties) { return register(name, new Item(properties)); }

    private static Item register(String name, Item item) {
        BuiltInRegistries.f_257033_.register(new ResourceLocation("minecraft", name), item);
        return item;
    }

    // The item of the vanilla block of that name, or a plain item under the name when the block is not declared.
    private static Item block(String name) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        Block block = BuiltInRegistries.f_256975_.get(id);
        return block != null && Item.BY_BLOCK.containsKey(block) ? Item.BY_BLOCK.get(block) : item(name, new Item.Properties());
    }
}
