/*
 * Builds an item's special renderer from the given factory the first time the client asks for it,
 * then returns that same instance on every later call.
 */
package velneno.client;

import java.util.function.Supplier;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/** Hands out an item's renderer, made on first use. */
public final class LazyItemRenderer implements IClientItemExtensions {
    private final Supplier<BlockEntityWithoutLevelRenderer> factory;
    private BlockEntityWithoutLevelRenderer renderer;

    public LazyItemRenderer(Supplier<BlockEntityWithoutLevelRenderer> factory) {
        this.factory = factory;
    }

    @Override
    public BlockEntityWithoutLevelRenderer getCustomRenderer() {
        // If the factory returns null, it is asked again on the next call.
        if (renderer == null) {
            renderer = factory.get();
        }
        return renderer;
    }
}
