/*
 * Checks through TestGame.drawn that the experience jar, experience stone and hourglass renderers
 * output something for placed blocks and for item stacks. It also checks that empty vessels output
 * nothing, and that a flipped hourglass outputs more once it runs. Both tests call
 * TestGame.server() before anything else. They then share placed(), which puts a support block
 * under the target spot, has a player place the stack there and returns the new block entity.
 */
package velneno.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import velneno.TestGame;
import velneno.content.Content;
import velneno.content.ExperienceJarItem;
import velneno.content.ExperienceStoneBlockEntity;
import velneno.content.HourglassBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.Test;

class ExperienceAndHourglassRendererTest {
    /** The player places the stack on netherrack at x, z 0 and gets the new block entity. */
    private static BlockEntity placed(int x, ItemStack stack) {
        // Only x changes between calls (10100, 10102, …), so each placement gets its own spot two
        // blocks from the last.
        var pos = new BlockPos(x, 64, 0);
        TestGame.overworld().m_46597_(pos.m_7495_(), Blocks.f_50134_.m_49966_());
        // The player's name includes x, so each placement uses a different player, standing two
        // blocks along z from the target.
        TestGame.place(TestGame.player("aRender" + x, pos.m_7918_(0, 0, 2)), stack, pos);
        return TestGame.overworld().m_7702_(pos);
    }

    @Test
    void theExperienceAndHourglassRenderersDrawPlacedBlocksAndItems() {
        TestGame.server();
        assertTrue(TestGame.drawn(placed(10100, ExperienceJarItem.full())) > 0);
        assertTrue(TestGame.drawn(ExperienceJarItem.full()) > 0);
        var stone = (ExperienceStoneBlockEntity) placed(10102, new ItemStack(Content.EXPERIENCE_STONE.get()));
        // A stone placed empty draws 0 (see the second test), so inserting 500 here is what gives
        // the renderer something to draw.
        stone.insertExperience(500, false);
        assertTrue(TestGame.drawn(stone) > 0);
        assertTrue(TestGame.drawn(placed(10104, new ItemStack(Content.MAGIC_HOURGLASS.get()))) > 0);
        assertTrue(TestGame.drawn(new ItemStack(Content.HOURGLASS.get())) > 0);
    }

    @Test
    void emptyVesselsDrawNoLiquidAndARunningHourglassHasSandInBothBulbs() {
        TestGame.server();
        assertEquals(0, TestGame.drawn(placed(10106, new ItemStack(Content.EXPERIENCE_STONE.get()))));
        var jar = new ItemStack(Content.EXPERIENCE_JAR.get());
        // An XP of 0 in the BlockEntityTag makes an empty jar item, which must draw nothing,
        // unlike ExperienceJarItem.full().
        jar.m_41698_("BlockEntityTag").m_128405_("XP", 0);
        assertEquals(0, TestGame.drawn(jar));
        var hourglass = (HourglassBlockEntity) placed(10108, new ItemStack(Content.HOURGLASS.get()));
        // The idle count is the baseline: after flip() and 20 ticks the timer must be running and
        // the draw count must be strictly higher.
        int resting = TestGame.drawn(hourglass);
        hourglass.flip();
        TestGame.tick(20);
        assertTrue(hourglass.timer.running() && TestGame.drawn(hourglass) > resting);
    }
}
