/*
 * Gives the pedestal device block item a client renderer, PedestalDeviceItemRenderer, that
 * LazyItemRenderer creates on first use rather than when the client extensions are set up.
 */
package velneno.content;

import velneno.client.PedestalDeviceItemRenderer;
import velneno.client.LazyItemRenderer;

import java.util.function.Consumer;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public final class PedestalDeviceItem extends BlockItem {
    public PedestalDeviceItem(Block block) {
        super(block, new Item.Properties());
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new LazyItemRenderer(PedestalDeviceItemRenderer::new));
    }
}
