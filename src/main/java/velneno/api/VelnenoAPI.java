package velneno.api;

import velneno.content.InventariumContents;

import net.minecraft.resources.ResourceLocation;

/**
 * Public extension API.
 */
public final class VelnenoAPI {
  private VelnenoAPI() {
  }

  /**
   * Registers a provider that exposes inventories to the inventarium.
   *
   * @param priority the provider's priority
   * @param provider resolves a tile + side to its inventory, or empty
   */
  public static void registerInventariumContentsProvider(ResourceLocation id, int priority, InventariumProvider provider) {
    InventariumContents.register(id, priority, provider);
  }
}
