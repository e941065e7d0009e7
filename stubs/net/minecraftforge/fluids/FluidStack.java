// Stand-in for Forge's FluidStack: an amount of one fluid, in mB.
package net.minecraftforge.fluids;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

public class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);
    private final Fluid fluid;
    private int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public FluidStack(FluidStack stack, int amount) { this(stack.getFluid(), amount); }

    public Fluid getFluid() { return isEmpty() ? Fluids.EMPTY : fluid; }

    public int getAmount() { return isEmpty() ? 0 : amount; }


    public boolean isEmpty() { return amount <= 0 || fluid == Fluids.EMPTY; }

    public FluidStack copy() { return new FluidStack(getFluid(), getAmount()); }

    /**
     * Only the fluid is compared here, since this stub carries no NBT tag; Forge's isFluidEqual
     * also requires equal tags.
     */
    public boolean isFluidEqual(FluidStack other) { return getFluid() == other.getFluid(); }

    public Component getDisplayName() {
        if (getFluid() instanceof ForgeFlowingFluid forge) return Component.m_237115_(forge.getFluidType().getDescriptionId());
        ResourceLocation id = ForgeRegistries.FLUIDS.getKey(getFluid());
        return Component.m_237115_("block." + id.m_135827_() + "." + id.m_135815_());
    }

    public static FluidStack loadFluidStackFromNBT(CompoundTag tag) {
        if (tag == null || !tag.m_128425_("FluidName", 8)) return EMPTY;
        Fluid fluid = ForgeRegistries.FLUIDS.getValue(new ResourceLocation(tag.m_128461_("FluidName")));
        return fluid == null ? EMPTY : new FluidStack(fluid, tag.m_128451_("Amount"));
    }

    public CompoundTag writeToNBT(CompoundTag tag) { // host
        tag.m_128359_("FluidName", ForgeRegistries.FLUIDS.getKey(getFluid()).toString());
        tag.m_128405_("Amount", getAmount());
        return tag;
    }
}
