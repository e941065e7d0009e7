// Stand-in for Forge's IClientFluidTypeExtensions: how a fluid type is drawn.
package net.minecraftforge.client.extensions.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.ForgeFlowingFluid;

public interface IClientFluidTypeExtensions {
    IClientFluidTypeExtensions DEFAULT = new IClientFluidTypeExtensions() {};
    IClientFluidTypeExtensions WATER = new IClientFluidTypeExtensions() {
        @Override public ResourceLocation getStillTexture() { return new ResourceLocation("minecraft", "block/water_still"); }

        @Override public int getTintColor(FluidStack stack) { return 0xFF3F76E4; }
    };

    static IClientFluidTypeExtensions of(Fluid fluid) {
        if (fluid instanceof ForgeFlowingFluid forge) return forge.getFluidType().clientExtensions();
        // Vanilla fluids other than water, lava included, get DEFAULT here, with null textures,
        // while Forge gives each vanilla fluid type its own textures.
        return fluid.m_6212_(Fluids.f_76193_) ? WATER : DEFAULT;
    }

    default ResourceLocation getStillTexture() { return null; }

    default ResourceLocation getFlowingTexture() { return null; }

    default ResourceLocation getStillTexture(FluidStack stack) { return getStillTexture(); }

    default int getTintColor(FluidStack stack) { return 0xFFFFFFFF; }
}
