// Stand-in for Forge's ForgeMod: the milk fluid, registered only when a mod enables it.
package net.minecraftforge.common;

import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fluids.ForgeFlowingFluid;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ForgeMod {
    private static final DeferredRegister<FluidType> FLUID_TYPES = DeferredRegister.create(ForgeRegistries.Keys.FLUID_TYPES, "minecraft");
    private static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(ForgeRegistries.FLUIDS, "minecraft");
    private static final RegistryObject<FluidType> MILK_TYPE = FLUID_TYPES.register("milk",
            () -> new FluidType(FluidType.Properties.create().density(1024).viscosity(1024).descriptionId("fluid.minecraft.milk")));
    public static final RegistryObject<Fluid> MILK = FLUIDS.register("milk", () -> new ForgeFlowingFluid.Source(milk()));
    private static final RegistryObject<Fluid> FLOWING_MILK = FLUIDS.register("flowing_milk", () -> new ForgeFlowingFluid.Flowing(milk()));
    private static boolean milkEnabled;

    private static ForgeFlowingFluid.Properties milk() {
        return new ForgeFlowingFluid.Properties(MILK_TYPE, MILK, FLOWING_MILK).bucket(() -> Items.f_42455_);
    }

    public static void enableMilkFluid() {
        if (milkEnabled) return;
        milkEnabled = true;
        FLUID_TYPES.register(FMLJavaModLoadingContext.get().getModEventBus());
        FLUIDS.register(FMLJavaModLoadingContext.get().getModEventBus());
    }

    private ForgeMod() {}
}
