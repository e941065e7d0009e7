// Stand-in for Forge's FluidUtil: buckets and fluid handlers, the members velneno calls, no more.
package net.minecraftforge.fluids;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;

public final class FluidUtil {
    // A filled bucket holds 1000 mB of the source fluid whose bucket it is.
    public static Optional<FluidStack> getFluidContained(ItemStack container) {
        // Only an item that is some source fluid's bucket counts here, always as 1000 mB; Forge
        // asks the item's fluid handler capability, so tanks and other containers work too.
        if (container.m_41619_()) return Optional.empty();
        for (Fluid fluid : BuiltInRegistries.FLUID)
            if (fluid.m_76145_().m_76170_() && fluid.m_6859_() == container.m_41720_()) return Optional.of(new FluidStack(fluid, 1000));
        return Optional.empty();
    }

    public static ItemStack getFilledBucket(FluidStack fluid) {
        return fluid.isEmpty() ? ItemStack.f_41583_ : new ItemStack(fluid.getFluid().m_6859_());
    }

    // The held bucket is emptied into, or filled from, the block's fluid handler.
    public static boolean interactWithFluidHandler(Player player, InteractionHand hand, Level level, BlockPos pos, Direction side) {
        BlockEntity tile = level.m_7702_(pos);
        IFluidHandler tank = tile == null ? null : tile.getCapability(ForgeCapabilities.FLUID_HANDLER, side).orElse(null);
        ItemStack held = player.m_21120_(hand);
        if (tank == null || held.m_41619_()) return false;
        ItemStack result;
        Optional<FluidStack> contained = getFluidContained(held);
        if (contained.isPresent()) {
            if (tank.fill(contained.get(), FluidAction.SIMULATE) != contained.get().getAmount()) return false;
            tank.fill(contained.get(), FluidAction.EXECUTE);
            result = new ItemStack(Items.f_42446_);
        } else {
            FluidStack offer = tank.drain(1000, FluidAction.SIMULATE);
            result = held.m_150930_(Items.f_42446_) && offer.getAmount() == 1000 ? getFilledBucket(offer) : ItemStack.f_41583_;
            if (result.m_41619_()) return false;
            tank.drain(offer, FluidAction.EXECUTE);
        }
        if (!player.m_150110_().f_35937_) {
            held.m_41774_(1);
            if (held.m_41619_()) player.m_21008_(hand, result);
            else if (!player.m_150109_().m_36054_(result)) player.m_36176_(result, false);
        }
        return true;
    }

    // Pours the container's fluid as a block at pos; the result is the emptied container.
    public static FluidActionResult tryPlaceFluid(Player player, Level level, InteractionHand hand, BlockPos pos, ItemStack container, FluidStack resource) {
        Optional<FluidStack> held = getFluidContained(container);
        if (held.isEmpty() || !held.get().isFluidEqual(resource) || held.get().getAmount() < resource.getAmount()) return FluidActionResult.FAILURE;
        BlockState place = resource.getFluid().m_76145_().m_76188_();
        BlockState there = level.m_8055_(pos);
        // Nothing is vaporized in ultrawarm dimensions and no sound plays here; Forge's
        // tryPlaceFluid handles both.
        if (place.m_60795_() || !there.m_60795_() && !there.m_247087_()) return FluidActionResult.FAILURE;
        level.m_7731_(pos, place, 11);
        return new FluidActionResult(new ItemStack(Items.f_42446_));
    }

    private FluidUtil() {}
}
