// Stand-in for Forge's IClientItemExtensions: an item's custom renderer.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

public interface IClientItemExtensions {
    /**
     * Abstract here; in Forge this method has a default body.
     */
    BlockEntityWithoutLevelRenderer getCustomRenderer();
}
