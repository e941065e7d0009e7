// Stand-in for Minecraft's StairBlock: only its type is used.
package net.minecraft.world.level.block;

public class StairBlock extends Block {
    public StairBlock(Properties properties) { super(properties); }
}
