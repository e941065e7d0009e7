/*
 * Covers the redstone devices: the inversion torch, the plain and magic hourglasses and the entity
 * sensor with its eyes. builder lays a 13 by 13 floor at y 63 and spawns the player two blocks
 * south of the device's spot, so each test gets its own plot along x. Outputs are read from the
 * torch's POWER property, from the state's signal queries, from the sensor's count and from a
 * neighbouring redcrystal's power. Settings are changed through each device's menu buttons and
 * slot clicks while the server ticks.
 */
package velneno.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import velneno.TestGame;
import velneno.client.EntitySensorScreen;
import velneno.client.HourglassScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import tc4revival.content.TCItems;

class SignalDevicesTest {
    private static ServerPlayer builder(String name, int x) {
        // dx and z run from -6 to 6, giving 13 blocks on each side.
        for (int dx = -6; dx < 7; dx++)
            for (int z = -6; z < 7; z++) TestGame.overworld().m_46597_(new BlockPos(x + dx, 63, z), Blocks.f_50134_.m_49966_());
        return TestGame.player(name, new BlockPos(x, 64, 2));
    }

    private static int power(BlockPos pos) {
        // Reads the torch's own POWER property rather than a signal measured in the world.
        return TestGame.overworld().m_8055_(pos).m_61143_(InversionTorchBlock.POWER);
    }

    @Test
    void theInversionTorchInvertsItsSupportAndBurnsOutWhenItClocksItself() {
        var player = builder("aInverter", 10500);
        var support = new BlockPos(10500, 64, 0);
        var torch = support.m_121945_(Direction.EAST);
        TestGame.overworld().m_46597_(support, Blocks.f_50134_.m_49966_());
        TestGame.useOn(player, new ItemStack(Content.INVERSION_TORCH.get()), support, Direction.EAST);
        TestGame.tick(3);
        // On an unpowered support the torch gives 15 after three ticks.
        assertEquals(15, power(torch));
        // wire from the torch back into its support: a clock that changes every other tick
        TestGame.overworld().m_46597_(torch.m_121945_(Direction.SOUTH), Blocks.f_50088_.m_49966_());
        TestGame.overworld().m_46597_(support.m_121945_(Direction.SOUTH), Blocks.f_50088_.m_49966_());
        var seen = new ArrayList<Integer>();
        // Samples 50 ticks of the clock: the torch takes both 15 and 1 but not 0 during this
        // window.
        for (int i = 0; i < 50; i++, TestGame.tick(1)) seen.add(power(torch));
        assertTrue(seen.contains(15) && seen.contains(1) && !seen.contains(0));
        // After twenty more ticks it has burned out to 0 and still reads 0 thirty ticks later;
        // sixty ticks after burning out it gives power again.
        TestGame.tick(20);
        assertEquals(0, power(torch));
        TestGame.tick(30);
        assertEquals(0, power(torch));
        TestGame.tick(30);
        assertTrue(power(torch) > 0);

        // Removing the support leaves air where the torch was.
        TestGame.overworld().m_46597_(support, Blocks.f_50016_.m_49966_());
        assertTrue(TestGame.overworld().m_8055_(torch).m_60795_());
    }

    @Test
    void anHourglassFlipsRunsItsSandAndPulsesOnItsSidesAndAStickAddsFiveSeconds() {
        var player = builder("aTimekeeper", 10520);
        var pos = new BlockPos(10520, 64, 0);
        TestGame.place(player, new ItemStack(Content.HOURGLASS.get()), pos);
        var hourglass = (HourglassBlockEntity) TestGame.overworld().m_7702_(pos);
        var state = TestGame.overworld().m_8055_(pos);
        TestGame.useOn(player, new ItemStack(Items.f_42398_), pos, Direction.UP);
        // The stick sets a target of 200 and reports it in seconds, but does not start the timer.
        assertEquals(200, hourglass.timer.target());
        assertEquals("message.velneno.hourglass.seconds", player.messages().get(player.messages().size() - 1).getString().replaceAll("\\[.*", ""));
        assertFalse(hourglass.timer.running());

        TestGame.useOn(player, ItemStack.f_41583_, pos, Direction.UP);
        // Two empty-handed uses leave the timer running and flipped.
        TestGame.useOn(player, ItemStack.f_41583_, pos, Direction.UP);
        assertTrue(hourglass.timer.running() && hourglass.timer.flipped());
        TestGame.tick(40);
        // Forty ticks into a 200-tick run the reading lies strictly between 1 and 15, while the
        // east side sends nothing yet.
        int reading = state.m_60674_(TestGame.overworld(), pos);
        assertTrue(reading > 1 && reading < 15);
        assertEquals(0, state.m_60746_(TestGame.overworld(), pos, Direction.EAST));
        // Ticks one at a time until the timer stops, with 400 ticks as an upper bound.
        for (int i = 0; i < 400 && hourglass.timer.running(); i++) TestGame.tick(1);
        // At the end the east side pulses 15 while the FACING side stays 0; ten ticks later the
        // pulse is over.
        assertEquals(15, state.m_60746_(TestGame.overworld(), pos, Direction.EAST));
        assertEquals(0, state.m_60746_(TestGame.overworld(), pos, state.m_61143_(HourglassBlock.FACING)));
        TestGame.tick(10);
        assertEquals(0, state.m_60746_(TestGame.overworld(), pos, Direction.EAST));
    }

    @Test
    void theMagicHourglassScreenSetsTimeModesAndRepeatAndASignalOnItsInputFlipsIt() {
        var player = builder("aMagician", 10540);
        var pos = new BlockPos(10540, 64, 0);
        TestGame.place(player, new ItemStack(Content.MAGIC_HOURGLASS.get()), pos);
        var hourglass = (HourglassBlockEntity) TestGame.overworld().m_7702_(pos);
        TestGame.useOn(player, new ItemStack(Items.f_42398_), pos, Direction.UP);
        // On the magic hourglass the stick starts the timer at once, with a target of 100; the 400
        // ticks that follow let it finish before the screen is used.
        assertTrue(hourglass.timer.running() && hourglass.timer.target() == 100);
        TestGame.tick(400);

        TestGame.useOn(player, new ItemStack(TCItems.WAND.get()), pos, Direction.UP);
        assertTrue(Minecraft.m_91087_().f_91080_ instanceof HourglassScreen);
        var menu = player.f_36096_;
        for (int button : new int[] {10, 17, 21, 22, 25, 7}) assertTrue(menu.m_6366_(player, button));
        // The six accepted buttons leave a target of 55 * 20 = 1100 and the modes (0, 1, 0) with
        // repeat on; button 30 is refused.
        assertEquals(55 * 20, hourglass.timer.target());
        assertEquals(List.of(0, 1, 0, true), List.of(hourglass.timer.signalMode(), hourglass.timer.flipMode(),
                hourglass.timer.inputMode(), hourglass.timer.repeat()));
        assertFalse(menu.m_6366_(player, 30));
        menu.m_6366_(player, 24);
        TestGame.tick(2);

        // The inversion torch is placed on the side that FACING names, powering that input; the
        // hourglass restarts at elapsed 0.
        TestGame.place(player, new ItemStack(Content.INVERSION_TORCH.get()), pos.m_121945_(hourglass.m_58900_().m_61143_(HourglassBlock.FACING)));
        assertTrue(hourglass.timer.running() && hourglass.timer.elapsed() == 0);
    }

    private static Cow cow(int x, int z, boolean baby) {
        var cow = new Cow(EntityType.COW, TestGame.overworld());
        cow.m_6034_(x + 0.5, 64, z + 0.5);
        // An age of -24000 makes the cow a calf.
        if (baby) cow.setAge(-24000);
        TestGame.overworld().m_7967_(cow);
        return cow;
    }

    @Test
    void anEyeBoundToACowMakesTheSensorCountCowsBeyondFifteenForCrystalsAndItsScreenSetsAges() {
        var player = builder("aShepherd", 10560);
        var pos = new BlockPos(10560, 64, 0);
        TestGame.place(player, new ItemStack(Content.ENTITY_SENSOR.get()), pos);
        TestGame.place(player, new ItemStack(Content.REDCRYSTALS.get("standard").get()), pos.m_121945_(Direction.EAST));
        var cows = new ArrayList<Cow>();
        // Nineteen adult cows fill rows of nine at z -4, -1 and 2 (i / 9 * 3 gives 0, 3, 6); with
        // the calf that makes 20.
        for (int i = 0; i < 19; i++) cows.add(cow(10556 + i % 9, -4 + i / 9 * 3, false));
        var baby = cow(10557, -2, true);

        var unbound = new ItemStack(Content.ENTITY_EYE.get());
        TestGame.useOn(player, unbound, pos, Direction.UP);
        assertTrue(Minecraft.m_91087_().f_91080_ instanceof EntitySensorScreen);
        var menu = player.f_36096_;
        // Quick-moving the unbound eye leaves slot 0 of the sensor menu empty, so an eye without a
        // binding is refused.
        menu.m_150399_(28, 0, ClickType.QUICK_MOVE, player);
        assertTrue(menu.m_38853_(0).m_7993_().m_41619_());
        player.m_6915_();

        var eye = new ItemStack(Content.ENTITY_EYE.get());
        player.m_21008_(InteractionHand.MAIN_HAND, eye);
        // Interacting with a cow binds the eye, which the sensor then accepts.
        player.interactOn(cows.get(0), InteractionHand.MAIN_HAND);
        assertTrue(EntityEyeItem.linked(eye));
        TestGame.useOn(player, eye, pos, Direction.UP);
        menu = player.f_36096_;
        menu.m_150399_(28, 0, ClickType.QUICK_MOVE, player);
        TestGame.tick(6);
        var sensor = (EntitySensorBlockEntity) TestGame.overworld().m_7702_(pos);
        // The count of 20 includes the calf; the sensor's own side is capped at 15, while the
        // redcrystal east of it carries the full 20.
        assertEquals(20, sensor.count());
        assertEquals(15, TestGame.overworld().m_8055_(pos).m_60746_(TestGame.overworld(), pos, Direction.NORTH));
        assertTrue(TestGame.overworld().m_8055_(pos).m_61143_(EntitySensorBlock.LIT));
        assertEquals(20, ((RedcrystalBlockEntity) TestGame.overworld().m_7702_(pos.m_121945_(Direction.EAST))).power);

        // Button 1 brings the count to 19, and button 0 to 0.
        assertTrue(menu.m_6366_(player, 1));
        assertEquals(19, sensor.count());
        menu.m_6366_(player, 0);
        assertEquals(0, sensor.count());
        // The calf and all cows are removed so they don't linger for later tests.
        baby.m_146870_();
        cows.forEach(cow -> cow.m_146870_());
    }

    @Test
    void anEyeBoundToItsUserCountsPlayersOrOnlyThatPlayer() {
        var player = builder("aWatcher", 10580);
        var pos = new BlockPos(10580, 64, 0);
        TestGame.place(player, new ItemStack(Content.ENTITY_SENSOR.get()), pos);
        TestGame.player("aPasserby", pos.m_7918_(1, 0, 3));
        var eye = new ItemStack(Content.ENTITY_EYE.get());
        player.m_21008_(InteractionHand.MAIN_HAND, eye);
        player.setShiftKeyDown(true);
        // Holding the eye sneaking for 45 ticks binds it to the user, stored under PlayerName.
        player.useItem(InteractionHand.MAIN_HAND);
        TestGame.tick(45);
        player.setShiftKeyDown(false);
        assertEquals("aWatcher", eye.m_41783_().m_128461_("PlayerName"));
        TestGame.useOn(player, eye, pos, Direction.UP);
        var menu = player.f_36096_;
        menu.m_150399_(28, 0, ClickType.QUICK_MOVE, player);
        var sensor = (EntitySensorBlockEntity) TestGame.overworld().m_7702_(pos);
        // Two players stand in range, so the count is 2; button 2 narrows it to 1.
        assertEquals(2, sensor.count());
        menu.m_6366_(player, 2);
        assertEquals(1, sensor.count());
    }
}
