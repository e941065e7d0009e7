/*
 * Lets an object store and report its linked core position.
 */
package velneno.content;

import net.minecraft.core.BlockPos;

public interface InventariumMemoryUser{
	BlockPos linkedCore();
	void linkCore(BlockPos core);
}
