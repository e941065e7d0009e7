// Stand-in for thaumcraft.api's EssentiaStorageApi: change notices for essentia storage (nothing listens).
package thaumcraft.api.aspects;

import net.minecraft.world.level.block.entity.BlockEntity;

public final class EssentiaStorageApi {
    public static void changed(BlockEntity storage) {}

    private EssentiaStorageApi() {}
}
