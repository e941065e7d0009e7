/*
 * Lets bottles trade water with a thirsty tank: an empty glass bottle is filled from the tank's
 * water, and a water bottle is emptied into it. The configured amount chooses how much fluid
 * moves: -1 disables bottles, -2 uses a water bottle's own contents, and zero or less moves no
 * fluid. `interact` returns true for any bottle it recognises, even when nothing changes.
 */
package velneno.content;

import velneno.VelnenoConfig;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.fluids.capability.IFluidHandler;

public final class TankBottles {
	public static boolean interact(ThirstyTankBlockEntity tile, Player player, InteractionHand hand) {
		ItemStack held = player.m_21120_(hand);
		boolean empty = held.m_150930_(Items.f_42590_), water = held.m_150930_(Items.f_42589_) && PotionUtils.m_43579_(held) == Potions.f_43599_;
		// Any other held item is left for other interactions to handle.
		if (!empty && !water) return false;
		int configured = VelnenoConfig.WATER_BOTTLE.get();
		// -1 blocks bottle use while still consuming the interaction
		if (configured == -1) return true;
		int amount = amount(configured);
		if (empty) {
			if (!containsWater(tile)) return true;
			FluidStack drained = tile.tank.drain(amount, IFluidHandler.FluidAction.SIMULATE);
			// The drain is simulated first so a partial amount never leaves the tank; with zero or
			// less, the bottle fills for free as long as the tank holds any water.
			if (amount > 0 && drained.getAmount() != amount) return true;
			if (amount > 0) tile.tank.drain(amount, IFluidHandler.FluidAction.EXECUTE);
		} else if (amount > 0) {
			FluidStack fluid = new FluidStack(Fluids.f_76193_, amount);
			if (tile.tank.fill(fluid, IFluidHandler.FluidAction.SIMULATE) != amount) return true;
			tile.tank.fill(fluid, IFluidHandler.FluidAction.EXECUTE);
			// Creative players keep their water bottle after pouring it in.
			if (player.m_150110_().f_35937_) return true;
		} else if (!containsWater(tile)) {
			return true;
		}
		ItemStack output = empty
				? PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43599_)
				: new ItemStack(Items.f_42590_);
		exchangeOne(player, hand, output);
		return true;
	}

	// -2 uses the amount of water a water bottle holds
	public static int amount(int configured) {
		// Any value other than -2 is used as is, including zero or negatives.
		if (configured != -2) return configured;
		// Falls back to 0 when the water bottle reports no water contents.
		return FluidUtil.getFluidContained(PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43599_))
				.filter(fluid -> fluid.getFluid().m_6212_(Fluids.f_76193_)).map(FluidStack::getAmount).orElse(0);
	}

	private static boolean containsWater(ThirstyTankBlockEntity tile) {
		return !tile.tank.isEmpty() && tile.tank.getFluid().getFluid().m_6212_(Fluids.f_76193_);
	}

	private static void exchangeOne(Player player, InteractionHand hand, ItemStack output) {
		ItemStack held = player.m_21120_(hand);
		held.m_41774_(1);
		// Looks for a main-inventory stack of the output item that still has room.
		boolean partial = player.m_150109_().f_35974_.stream().anyMatch(stack -> ItemStack.m_150942_(stack, output)
				&& stack.m_41613_() < stack.m_41741_());
		// E.g. the last of one glass bottle with no partial water-bottle stack: the water bottle
		// replaces it in the hand. Otherwise it goes into the inventory, or is dropped if that is
		// full.
		if (held.m_41619_() && !partial) {
			player.m_21008_(hand, output);
		} else if (!player.m_150109_().m_36054_(output)) {
			player.m_36176_(output, false);
		}
		player.m_150109_().m_6596_();
		player.f_36096_.m_38946_();
	}
}
