/*
 * Game tests for tally boxes. The tally helper places a box on the east face of a target while
 * sneaking, opens the box's screen as the client and clicks a filter stack into menu slot 0. Each
 * test then changes what the box watches, ticks, and reads the redstone strength on one side with
 * signal. The cases are an inventory tally that watches a chest, a lens that turns that box into a
 * world tally, and a drops tally.
 */
package velneno.content;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import velneno.TestGame;
import velneno.client.TallyScreen;

class TallyJobsTest {
    /** The player, sneaking, puts a tally box of the kind on the east face of the block at target. */
    private static BlockPos tally(ServerPlayer player, String kind, BlockPos target, ItemStack filter) {
        // Sneaking makes the use place the box instead of using the target, and the flag is
        // cleared straight after.
        player.setShiftKeyDown(true);
        TestGame.useOn(player, new ItemStack(Content.TALLIES.get(kind).get()), target, Direction.EAST);
        player.setShiftKeyDown(false);
        BlockPos pos = target.m_121945_(Direction.EAST);
        // An empty-hand use on the new box, run as the client, has to open a TallyScreen, and the
        // assertion below checks this.
        TestGame.asClient(player, () -> TestGame.useOn(player, ItemStack.f_41583_, pos, Direction.UP));
        assertInstanceOf(TallyScreen.class, Play.screen());
        // The filter becomes the carried stack, and a pickup click on slot 0 puts it into the
        // box's filter slot.
        player.f_36096_.setCarried(filter);
        player.f_36096_.m_150399_(0, 0, ClickType.PICKUP, player);
        return pos;
    }

    private static int signal(BlockPos tally, Direction side) {
        return TestGame.overworld().m_277185_(tally, side);
    }

    @Test
    void anInventoryTallyLightsAndSignalsOutOfItsFrontWhenTheCountsAreMet() {
        BlockPos chest = new BlockPos(40200, 64, 0);
        Play.set(chest, Blocks.f_50087_.m_49966_());
        ServerPlayer player = TestGame.player("dTallier", chest.m_7918_(0, 0, 3));
        // The filter asks for 5 of one item and 1 of another. The chest receives only the 5, so
        // one entry is met and the other is not.
        BlockPos pos = tally(player, "inventory", chest, Play.filter(false, true, new ItemStack(Items.f_42398_, 5), new ItemStack(Items.f_42329_)));
        ((Container) TestGame.overworld().m_7702_(chest)).m_6836_(0, new ItemStack(Items.f_42398_, 5));
        TestGame.tick(11);
        // While every entry is required, the box gives no signal.
        assertEquals(0, signal(pos, Direction.WEST));
        // the box asks all entries by default; its screen's toggle lets any one do
        TestGame.asClient(player, () -> Play.click(Play.screen().widgets.get(0)));
        TestGame.tick(11);
        assertTrue(TestGame.overworld().m_8055_(pos).m_61143_(TallyBlock.LIT));
        // It gives full strength 15 when read from the west side, where the chest is, and 0 from
        // the east side.
        assertEquals(15, signal(pos, Direction.WEST));
        assertEquals(0, signal(pos, Direction.EAST));
        ((Container) TestGame.overworld().m_7702_(chest)).m_6836_(0, new ItemStack(Items.f_42398_, 4));
        TestGame.tick(11);
        assertEquals(0, signal(pos, Direction.WEST));
    }

    @Test
    void aLensTurnsAnInventoryTallyIntoAWorldOneKeepingItsSettings() {
        BlockPos floor = new BlockPos(40210, 63, 0);
        Play.floor(floor.m_7494_(), 1);
        Play.set(floor.m_7494_(), Blocks.f_50134_.m_49966_());
        ServerPlayer player = TestGame.player("dLens", floor.m_7918_(0, 1, 3));
        BlockPos pos = tally(player, "inventory", floor.m_7494_(), Play.filter(false, true, new ItemStack(Items.f_42398_, 3)));
        // Closes the screen that the helper opened before the lenses are used.
        player.m_6915_();
        ItemStack lens = new ItemStack(Content.TALLY_LENSES.get("world").get(), 2);
        // A blank lens does nothing to the box.
        assertEquals(InteractionResult.PASS, TestGame.useOn(player, new ItemStack(Content.TALLY_LENSES.get("blank").get()), pos, Direction.UP));
        TestGame.useOn(player, lens, pos, Direction.UP);
        assertTrue(TestGame.overworld().m_8055_(pos).m_60713_(Content.TALLIES.get("world").get()));
        assertEquals(Direction.EAST, TestGame.overworld().m_8055_(pos).m_61143_(TallyBlock.FACING));
        // The conversion took one of the two world lenses.
        assertEquals(1, lens.m_41613_());
        // a world tally takes no lens; it counts the items lying where the block was
        assertEquals(InteractionResult.PASS, TestGame.useOn(player, lens, pos, Direction.UP));
        // Removes the block and drops 3 items where it stood, which meets the filter's count of 3.
        Play.set(floor.m_7494_(), Blocks.f_50016_.m_49966_());
        Play.drop(floor.m_7494_(), new ItemStack(Items.f_42398_, 3));
        TestGame.tick(22);
        assertEquals(15, signal(pos, Direction.WEST));
    }

    @Test
    void aDropsTallyCountsWhatTheBlockInFrontWouldDrop() {
        BlockPos target = new BlockPos(40220, 64, 0);
        Play.set(target, Blocks.f_50134_.m_49966_());
        ServerPlayer player = TestGame.player("dDrops", target.m_7918_(0, 0, 3));
        // The filter holds one netherrack, which is what the netherrack target drops, so the box
        // lights until the target is cleared.
        BlockPos pos = tally(player, "drops", target, Play.filter(false, false, new ItemStack(Blocks.f_50134_)));
        TestGame.tick(11);
        assertEquals(15, signal(pos, Direction.WEST));
        Play.set(target, Blocks.f_50016_.m_49966_());
        TestGame.tick(11);
        assertEquals(0, signal(pos, Direction.WEST));
    }
}
