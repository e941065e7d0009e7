/*
 * Contract for an object that records a linked core position and lists InventariumContents
 * sources.
 */
package velneno.content;

import java.util.List;

import net.minecraft.core.BlockPos;

public interface InventariumNode {
    BlockPos linkedCore();
    void linkCore(BlockPos core);
    List<InventariumContents.Source> sources();
}
