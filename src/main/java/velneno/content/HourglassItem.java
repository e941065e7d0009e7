/*
 * Gives the hourglass block item a client renderer, HourglassItemRenderer, that LazyItemRenderer
 * creates on first use rather than when the client extensions are set up.
 */
package velneno.content;

import velneno.client.HourglassItemRenderer;
import velneno.client.LazyItemRenderer;

import java.util.function.Consumer;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public final class HourglassItem extends BlockItem {
    public HourglassItem(Block block) {
        super(block, new Item.Properties());
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new LazyItemRenderer(HourglassItemRenderer::new));
    }
}
