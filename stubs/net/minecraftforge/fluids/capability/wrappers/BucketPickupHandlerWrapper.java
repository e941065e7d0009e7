// Stand-in for Forge's BucketPickupHandlerWrapper: a source block a bucket could take, drained 1000 mB at a time.
package net.minecraftforge.fluids.capability.wrappers;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;

public class BucketPickupHandlerWrapper implements IFluidHandler {
    private final BucketPickup pickup;
    private final Level level;
    private final BlockPos pos;

    public BucketPickupHandlerWrapper(BucketPickup pickup, Level level, BlockPos pos) {
        this.pickup = pickup;
        this.level = level;
        this.pos = pos;
    }

    @Override public int getTanks() { return 1; }

    @Override
    public FluidStack getFluidInTank(int tank) {
        FluidState state = level.m_6425_(pos);
        return state.m_76170_() ? new FluidStack(state.m_76152_(), 1000) : FluidStack.EMPTY;
    }

    @Override public int getTankCapacity(int tank) { return 1000; }

    @Override public boolean isFluidValid(int tank, FluidStack stack) { return true; }

    @Override public int fill(FluidStack resource, FluidAction action) { return 0; }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        return getFluidInTank(0).isFluidEqual(resource) ? drain(resource.getAmount(), action) : FluidStack.EMPTY;
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        FluidStack there = getFluidInTank(0);
        if (maxDrain < 1000 || there.isEmpty()) return FluidStack.EMPTY;
        if (action.execute() && pickup.m_142598_(level, pos, level.m_8055_(pos)).m_41619_()) return FluidStack.EMPTY;
        // The fluid returned is the one seen before pickup; Forge returns the fluid of the bucket
        // item that pickup gives.
        return there;
    }
}
