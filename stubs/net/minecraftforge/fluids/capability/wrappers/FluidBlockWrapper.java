// Stand-in for Forge's FluidBlockWrapper: an IFluidBlock in the world seen as a fluid handler.
package net.minecraftforge.fluids.capability.wrappers;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.IFluidBlock;
import net.minecraftforge.fluids.capability.IFluidHandler;

public class FluidBlockWrapper implements IFluidHandler {
    private final IFluidBlock block;
    private final Level level;
    private final BlockPos pos;

    public FluidBlockWrapper(IFluidBlock block, Level level, BlockPos pos) {
        this.block = block;
        this.level = level;
        this.pos = pos;
    }

    @Override public int getTanks() { return 1; }

    @Override public FluidStack getFluidInTank(int tank) { return block.drain(level, pos, FluidAction.SIMULATE); }

    @Override public int getTankCapacity(int tank) { return getFluidInTank(tank).getAmount(); }

    @Override public boolean isFluidValid(int tank, FluidStack stack) { return false; }

    /**
     * Always 0 here; Forge's wrapper fills by placing the fluid through the block.
     */
    @Override public int fill(FluidStack resource, FluidAction action) { return 0; }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        return getFluidInTank(0).isFluidEqual(resource) ? drain(resource.getAmount(), action) : FluidStack.EMPTY;
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        FluidStack there = getFluidInTank(0);
        return there.isEmpty() || there.getAmount() > maxDrain ? FluidStack.EMPTY : action.execute() ? block.drain(level, pos, action) : there;
    }
}
