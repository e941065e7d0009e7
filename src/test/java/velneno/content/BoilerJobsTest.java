/*
 * Tests the boiler: filling it with fluid, fueling it, its screen, and turning fluid into essentia
 * that goes into an alembic above or stays stored. boiler() sets a support block with update flags
 * 3, places the boiler and returns its block entity. fuel() relies on the boiler menu being open:
 * it sets the carried stack and clicks menu slot 0. The first test runs a full milk batch into an
 * alembic. The second checks which faces accept fluid, which items the fuel slot takes, and how
 * bellows shorten the cycle.
 */
package velneno.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static velneno.TestGame.drawn;
import static velneno.TestGame.overworld;
import static velneno.TestGame.place;
import static velneno.TestGame.player;
import static velneno.TestGame.tick;
import static velneno.TestGame.useOn;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.Test;

import tc4revival.content.AlembicBlockEntity;
import tc4revival.content.TCArcane;
import tc4revival.content.TCItems;

class BoilerJobsTest {
    private static BoilerBlockEntity boiler(ServerPlayer player, BlockPos pos) {
        overworld().m_7731_(pos.m_7495_(), Blocks.f_50134_.m_49966_(), 3);
        place(player, new ItemStack(Content.BOILER.get()), pos);
        return (BoilerBlockEntity) overworld().m_7702_(pos);
    }

    private static void fuel(ServerPlayer player, ItemStack stack) {
        // The click goes to slot 0 of whichever menu the player has open, so the boiler screen
        // must already be open.
        player.f_36096_.setCarried(stack);
        player.f_36096_.m_150399_(0, 0, ClickType.PICKUP, player);
    }

    @Test
    void milkBoilsIntoTheAlembicAbove() {
        var level = overworld();
        BlockPos pos = new BlockPos(60000, 64, 0);
        var player = player("fBoiler", pos.m_7918_(0, 0, -2));
        var boiler = boiler(player, pos);
        level.m_7731_(pos.m_7494_(), TCArcane.ALEMBIC.get().m_49966_(), 3);
        // The use on the north face fills the tank with 1000 and leaves a different item in the
        // hand.
        useOn(player, new ItemStack(Items.f_42455_), pos, Direction.NORTH);
        assertEquals(1000, boiler.tank.getFluidAmount());
        assertTrue(player.m_21205_().m_150930_(Items.f_42446_));
        // An empty-hand use opens the BoilerScreen.
        useOn(player, ItemStack.f_41583_, pos, Direction.NORTH);
        var screen = assertInstanceOf(velneno.client.BoilerScreen.class, Minecraft.m_91087_().f_91080_);
        var graphics = new GuiGraphics();
        // Rendering with the mouse at 120, 40 inside the screen must produce the boiler
        // liquid-quantity tooltip.
        screen.m_88315_(graphics, screen.getGuiLeft() + 120, screen.getGuiTop() + 40, 0);
        assertTrue(graphics.log.stream().anyMatch(line -> line.startsWith("tooltip Velneno.gui.boiler.liquidQty")));
        fuel(player, new ItemStack(Items.f_42398_, 4));
        // After 59 ticks the boiler is lit, but the tank still holds 1000, so no batch has been
        // used yet.
        tick(59);
        assertTrue(level.m_8055_(pos).m_61143_(BoilerBlock.LIT));
        assertEquals(1000, boiler.tank.getFluidAmount());
        tick(200);
        // one batch of milk: two each of aqua, fames and sano; the alembic takes all of one aspect
        var alembic = (AlembicBlockEntity) level.m_7702_(pos.m_7494_());
        // Worked numbers: one batch makes 6 essentia; 2 go to the alembic and 4 stay stored, 2 + 4
        // = 6. The fuel goes from 4 to 3 items and the boiler is no longer lit.
        assertEquals(0, boiler.tank.getFluidAmount());
        assertEquals(2, alembic.amount());
        assertEquals(4, boiler.storedEssentia());
        assertEquals(3, boiler.fuelInventory().getStackInSlot(0).m_41613_());
        assertFalse(level.m_8055_(pos).m_61143_(BoilerBlock.LIT));
        assertTrue(drawn(boiler) > 0);
        assertTrue(drawn(new ItemStack(Content.BOILER.get())) > 0);
    }

    @Test
    void fluidComesInFromTheSidesFuelOnlyIntoItsSlotAndBellowsSpeedTheCycle() {
        var level = overworld();
        BlockPos pos = new BlockPos(60000, 64, 4);
        var player = player("fBellows", pos.m_7918_(0, 0, -2));
        var boiler = boiler(player, pos);
        // a bucket on the top face opens the screen instead, and no pipe connects there
        useOn(player, new ItemStack(Items.f_42455_), pos, Direction.UP);
        // The bucket use on top leaves the tank at 0, and the open menu is a BoilerMenu.
        assertEquals(0, boiler.tank.getFluidAmount());
        assertInstanceOf(BoilerMenu.class, player.f_36096_);
        // No fluid handler exists on the top face, but the east side takes the full 2000 of milk.
        assertFalse(boiler.getCapability(ForgeCapabilities.FLUID_HANDLER, Direction.UP).resolve().isPresent());
        var pipe = boiler.getCapability(ForgeCapabilities.FLUID_HANDLER, Direction.EAST).resolve().orElseThrow();
        assertEquals(2000, pipe.fill(new FluidStack(ForgeMod.MILK.get(), 2000), IFluidHandler.FluidAction.EXECUTE));
        // An item the slot refuses leaves it empty; the alumentum after it is accepted.
        fuel(player, new ItemStack(Items.f_42587_));
        assertTrue(boiler.fuelInventory().getStackInSlot(0).m_41619_());
        fuel(player, new ItemStack(TCItems.ALUMENTUM.get()));
        tick(1);
        // With the speed boost the cycle time is 60; a bellows placed to the east cuts it to 52 on
        // the next tick.
        assertEquals(60, boiler.smeltTime());
        assertTrue(boiler.speedBoosted());
        level.m_7731_(pos.m_121945_(Direction.EAST), TCArcane.BELLOWS.get().m_49966_(), 3);
        tick(1);
        assertEquals(52, boiler.smeltTime());
        // After 52 more ticks one batch is done: 2000 becomes 1000, and with no alembic above, all
        // 6 essentia stay stored.
        tick(52);
        assertEquals(1000, boiler.tank.getFluidAmount());
        assertEquals(6, boiler.storedEssentia());
    }
}
