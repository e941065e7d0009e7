/*
 * Wraps a block as an item with Rarity.EPIC set through m_41497_, and overrides m_7373_ to append
 * one italic line keyed "tooltip.velneno.creative_only".
 */
package velneno.content;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class InfinityJarItem extends BlockItem
{
    public InfinityJarItem(final Block block)
    {
        // A fresh Item.Properties is built here, so the same rarity applies whatever block is
        // passed in.
        super(block, new Item.Properties().m_41497_(Rarity.EPIC));
    }

    @Override
    public void m_7373_(final ItemStack stack, final Level level, final List<Component> lines,
            final TooltipFlag flag)
    {
        // Only appends, so earlier lines stay; stack, level and flag are ignored, so every stack
        // gets the same line.
        lines.add(Component.m_237115_("tooltip.velneno.creative_only").m_130940_(ChatFormatting.ITALIC));
    }
}
