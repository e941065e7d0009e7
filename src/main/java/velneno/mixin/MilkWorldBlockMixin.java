/*
 * Replaces the block state that Forge flowing fluids build for Forge milk with a state of this
 * mod's MILK_BLOCK. The hook runs after the normal method returns and leaves its result alone
 * unless the result passes m_60795_, milk is registered and accepts the fluid's type, and
 * MILK_BLOCK exists.
 */
package velneno.mixin;

import velneno.content.SoupFluids;

import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.fluids.ForgeFlowingFluid;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ForgeFlowingFluid.class)
public class MilkWorldBlockMixin {
    /**
     * Both method names are listed with remap off, so the injection finds the method under either
     * name.
     */
    @Inject(
        method = {
            "createLegacyBlock(Lnet/minecraft/world/level/material/FluidState;)Lnet/minecraft/world/level/block/state/BlockState;",
            "m_5804_(Lnet/minecraft/world/level/material/FluidState;)Lnet/minecraft/world/level/block/state/BlockState;"
        },
        at = @At("RETURN"),
        cancellable = true,
        remap = false
    )
    private void velneno$milkBlock(FluidState fluid, CallbackInfoReturnable<BlockState> result) {
        if (!result.getReturnValue().m_60795_() || !ForgeMod.MILK.isPresent() || !ForgeMod.MILK.get().m_6212_(fluid.m_76152_()) || !SoupFluids.MILK_BLOCK.isPresent()) {
            return;
        }
        // Legacy block level: 0 for a source, otherwise 8 - amount, plus 8 when falling
        int level = fluid.m_76170_() ? 0 : 8 - fluid.m_76186_() + (fluid.m_61143_(FlowingFluid.f_75947_) ? 8 : 0);
        // Example: a falling flowing state with amount 3 gives 8 - 3 + 8 = 13.
        result.setReturnValue(SoupFluids.MILK_BLOCK.get().m_49966_().m_61124_(LiquidBlock.f_54688_, level));
    }
}
