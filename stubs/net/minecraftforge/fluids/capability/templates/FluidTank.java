// Stand-in for Forge's FluidTank: one tank of one fluid with a capacity, saved to NBT.
package net.minecraftforge.fluids.capability.templates;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;

public class FluidTank implements IFluidHandler {
    protected FluidStack fluid = FluidStack.EMPTY;
    protected int capacity;

    public FluidTank(int capacity) { this.capacity = capacity; }

    public FluidTank setCapacity(int capacity) { this.capacity = capacity; return this; }

    public int getCapacity() { return capacity; }

    public FluidStack getFluid() { return fluid; }

    public int getFluidAmount() { return fluid.getAmount(); }

    public boolean isEmpty() { return fluid.isEmpty(); }

    /**
     * Always true here; Forge's tank asks a validator its constructor can take.
     */
    public boolean isFluidValid(FluidStack stack) { return true; }

    @Override public int getTanks() { return 1; }

    @Override public FluidStack getFluidInTank(int tank) { return getFluid(); }

    @Override public int getTankCapacity(int tank) { return getCapacity(); }

    @Override public boolean isFluidValid(int tank, FluidStack stack) { return isFluidValid(stack); }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        if (resource.isEmpty() || !isFluidValid(resource) || !fluid.isEmpty() && !fluid.isFluidEqual(resource)) return 0;
        int filled = Math.max(0, Math.min(capacity - fluid.getAmount(), resource.getAmount()));
        if (action.execute() && filled > 0) {
            // A new stack replaces the old, so one got earlier from getFluid keeps its amount;
            // Forge's tank grows and shrinks its stack in place.
            fluid = new FluidStack(resource, fluid.getAmount() + filled);
            onContentsChanged();
        }
        return filled;
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        return resource.isEmpty() || !resource.isFluidEqual(fluid) ? FluidStack.EMPTY : drain(resource.getAmount(), action);
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        int drained = Math.max(0, Math.min(maxDrain, fluid.getAmount()));
        FluidStack stack = new FluidStack(fluid, drained);
        if (action.execute() && drained > 0) {
            fluid = new FluidStack(fluid, fluid.getAmount() - drained);
            onContentsChanged();
        }
        return stack;
    }

    protected void onContentsChanged() {}

    public FluidTank readFromNBT(CompoundTag tag) {
        fluid = FluidStack.loadFluidStackFromNBT(tag);
        return this;
    }

    public CompoundTag writeToNBT(CompoundTag tag) { return fluid.writeToNBT(tag); }
}
