/*
 * Tests an essentia locus. It must stand over a built basin, takes crystal eyes linked to essentia
 * jars, reports the aspects in the jars it finds through an eye, and hands out essentia only when
 * a locus aggregator sits under it. basin builds the structure two blocks below the locus with a
 * water cluster right beneath it, jar sets a jar and fills it, and eye links a fresh crystal eye
 * by using it on a jar. Each test uses its own z so the basins stay apart.
 */
package velneno.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static velneno.TestGame.drawn;
import static velneno.TestGame.overworld;
import static velneno.TestGame.place;
import static velneno.TestGame.player;
import static velneno.TestGame.tick;
import static velneno.TestGame.useOn;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

import tc4revival.aspect.TCAspects;
import tc4revival.content.EssentiaJarBlockEntity;
import tc4revival.content.TCArcane;

class EssentiaLocusJobsTest {
    private static Block thaumcraft(String name) {
        return ForgeRegistries.BLOCKS.getValue(new ResourceLocation("thaumcraft:" + name));
    }

    // Silverwood rim, source water, lapis in the centre and a water cluster under the locus
    private static void basin(BlockPos locus) {
        // A 5 by 5 square at y - 2: the four corners are skipped, the outer ring is silverwood
        // log, and the inner 3 by 3 is the floor.
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) {
            if (Math.abs(x) == 2 && Math.abs(z) == 2) continue;
            boolean floor = Math.abs(x) <= 1 && Math.abs(z) <= 1;
            Block block = !floor ? thaumcraft("silverwood_log") : x == 0 && z == 0 ? Blocks.f_50060_ : Blocks.f_49990_;
            // Flag 3 both notifies neighbours and sends the change to clients, as in the other
            // direct sets here.
            overworld().m_7731_(locus.m_7918_(x, -2, z), block.m_49966_(), 3);
        }
        overworld().m_7731_(locus.m_7495_(), thaumcraft("crystal_cluster_water").m_49966_(), 3);
    }

    private static EssentiaJarBlockEntity jar(BlockPos pos, String aspect, int amount) {
        overworld().m_7731_(pos, TCArcane.ESSENTIA_JAR.get().m_49966_(), 3);
        var jar = (EssentiaJarBlockEntity) overworld().m_7702_(pos);
        jar.addToContainer(TCAspects.catalog().require(aspect), amount);
        return jar;
    }

    private static ItemStack eye(ServerPlayer player, BlockPos target) {
        var eye = new ItemStack(Content.CRYSTAL_EYE.get());
        useOn(player, eye, target, Direction.UP);
        return eye;
    }

    @Test
    void theLocusReportsItsLinkedJarsAndFeedsFromThemOverAnAggregator() {
        var level = overworld();
        BlockPos pos = new BlockPos(60100, 64, 0);
        var player = player("fLocus", pos.m_7918_(0, 0, -3));
        basin(pos);
        place(player, new ItemStack(Content.ESSENTIA_LOCUS.get()), pos);
        assertTrue(level.m_8055_(pos).m_60713_(Content.ESSENTIA_LOCUS.get()));
        // After placement the block under the locus is empty, leaving the spot where the
        // aggregator is placed later.
        assertTrue(level.m_46859_(pos.m_7495_()));
        var locus = (EssentiaLocusBlockEntity) level.m_7702_(pos);
        // two jars side by side: the eye on one finds both
        var ignis = jar(pos.m_7918_(4, 0, 0), "ignis", 20);
        jar(pos.m_7918_(5, 0, 0), "aqua", 10);
        // The eye is linked on the ignis jar, and the aqua jar next to it is found through the
        // same eye.
        var eye = eye(player, pos.m_7918_(4, 0, 0));
        useOn(player, eye, pos, Direction.NORTH);
        assertTrue(eye.m_41619_());
        // The reading updates a few ticks after the eye goes in.
        tick(4);
        assertEquals(Map.of("ignis", 20, "aqua", 10), locus.aspectReading().contents());
        var fire = TCAspects.catalog().require("ignis");
        assertFalse(locus.takeFromContainer(fire, 1));
        place(player, new ItemStack(Content.LOCUS_AGGREGATOR.get()), pos.m_7495_());
        assertTrue(locus.takeFromContainer(fire, 1));
        // The one essentia taken comes out of the linked ignis jar, so 20 becomes 19.
        assertEquals(19, ignis.amount());
        assertTrue(drawn(locus) > 0);
        // An empty-handed use on the locus gives the eye back to inventory slot 0, and its reading
        // clears.
        useOn(player, ItemStack.f_41583_, pos, Direction.NORTH);
        assertTrue(player.m_150109_().m_8020_(0).m_150930_(Content.CRYSTAL_EYE.get()));
        tick(4);
        assertTrue(locus.aspectReading().contents().isEmpty());
    }

    @Test
    void theBasinMustBeWholeAndHoldsOneEyeWithinReach() {
        var level = overworld();
        BlockPos pos = new BlockPos(60100, 64, 10);
        var player = player("fBasin", pos.m_7918_(0, 0, -3));
        basin(pos);
        // Two below the locus is the basin's centre, which is swapped here so the basin is not
        // whole.
        level.m_7731_(pos.m_6625_(2), Blocks.f_50134_.m_49966_(), 3);
        var item = new ItemStack(Content.ESSENTIA_LOCUS.get());
        place(player, item, pos);
        assertTrue(level.m_46859_(pos));
        // The refused placement leaves the position empty and the stack still at one.
        assertEquals(1, item.m_41613_());
        // The centre block is put back, and the same stack then places the locus.
        level.m_7731_(pos.m_6625_(2), Blocks.f_50060_.m_49966_(), 3);
        place(player, item, pos);
        var locus = (EssentiaLocusBlockEntity) level.m_7702_(pos);
        // an unlinked eye, then one past the 20-block reach, are refused; a basin without clusters holds one eye
        var unlinked = new ItemStack(Content.CRYSTAL_EYE.get());
        useOn(player, unlinked, pos, Direction.NORTH);
        assertEquals(1, unlinked.m_41613_());
        jar(pos.m_7918_(21, 0, 0), "ordo", 5);
        var far = eye(player, pos.m_7918_(21, 0, 0));
        useOn(player, far, pos, Direction.NORTH);
        assertEquals(1, far.m_41613_());
        jar(pos.m_7918_(3, 0, 0), "ordo", 5);
        // The first eye linked to the near jar goes in, and the second one is refused.
        useOn(player, eye(player, pos.m_7918_(3, 0, 0)), pos, Direction.NORTH);
        var second = eye(player, pos.m_7918_(3, 0, 0));
        useOn(player, second, pos, Direction.NORTH);
        assertEquals(1, second.m_41613_());
        // a broken rim breaks the locus at its next check, and its eye drops (and falls)
        level.m_7731_(pos.m_7918_(2, -2, 0), Blocks.f_50134_.m_49966_(), 3);
        // Sixty-one ticks are enough for the locus to run its structure check.
        tick(61);
        assertTrue(level.m_46859_(pos));
        // The search box reaches 64 blocks up and down, so the eye is found even after it has
        // fallen.
        assertTrue(level.m_45976_(ItemEntity.class, new AABB(pos).m_82377_(4, 64, 4)).stream()
                .anyMatch(drop -> drop.m_32055_().m_150930_(Content.CRYSTAL_EYE.get())));
    }
}
