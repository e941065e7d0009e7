// Stand-in for Forge's IFluidBlock: a block that holds a drainable fluid.
package net.minecraftforge.fluids;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.fluids.capability.IFluidHandler;

public interface IFluidBlock {
    FluidStack drain(Level level, BlockPos pos, IFluidHandler.FluidAction action);
}
