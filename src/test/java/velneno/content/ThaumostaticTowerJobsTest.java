/*
 * Game tests for the thaumostatic tower. tower stacks a base, pylons, a controller and a thaumium
 * cap, and wand makes a wand with the same centivis of every primal. Using the wand on the
 * controller activates the tower, turns the cap into a spire and takes aer from the wand. The
 * first test then adds an aer node, a tube and a jar of potentia and checks that a worn hover
 * harness is refuelled. The second test covers the cases where activation does nothing, the
 * per-side suction setting, and the shutdown after a pylon is broken.
 */
package velneno.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static velneno.TestGame.drawn;
import static velneno.TestGame.overworld;
import static velneno.TestGame.player;
import static velneno.TestGame.tick;
import static velneno.TestGame.useOn;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;
import tc4revival.content.AuraNodeBlockEntity;
import tc4revival.content.CastingWandItem;
import tc4revival.content.EssentiaJarBlockEntity;
import tc4revival.content.EssentiaJarItem;
import tc4revival.content.HoverFuel;
import tc4revival.content.TCArcane;
import tc4revival.content.TCItems;

class ThaumostaticTowerJobsTest {
    // Iron base, the given pylons below and one above the controller, a thaumium cap under open sky
    private static ThaumostaticControllerBlockEntity tower(BlockPos controller, int pylonsBelow) {
        var level = overworld();
        level.m_7731_(controller.m_6625_(pylonsBelow + 1), Blocks.f_50282_.m_49966_(), 3);
        for (int y = -pylonsBelow; y <= 1; y++)
            level.m_7731_(controller.m_6630_(y), (y == 0 ? Content.THAUMOSTATIC_CONTROLLER : Content.THAUMOSTATIC_PYLON).get().m_49966_(), 3);
        level.m_7731_(controller.m_6630_(2), TCArcane.THAUMIUM_BLOCK.get().m_49966_(), 3);
        return (ThaumostaticControllerBlockEntity) level.m_7702_(controller);
    }

    /**
     * Every primal gets the same amount, so the cost of an action shows as a drop in one aspect.
     */
    private static ItemStack wand(int centivis) {
        var wand = new ItemStack(TCItems.WAND.get());
        wand.m_41784_().m_128359_("rod", "silverwood_staff");
        for (var aspect : TCAspects.catalog().primals()) ((CastingWandItem) wand.m_41720_()).addVis(wand, aspect, centivis);
        return wand;
    }

    @Test
    void theWandRaisesTheSpireThatRefuelsHarnessesWithPotentiaFromTubes() {
        var level = overworld();
        BlockPos pos = new BlockPos(60500, 64, 0);
        var player = player("fTower", pos.m_7918_(0, 0, -3));
        var controller = tower(pos, 1);
        var wand = wand(10000);
        // Using the wand on the north face activates the tower. The thaumium cap becomes the
        // spire, and the spire's upper block has TOP set.
        useOn(player, wand, pos, Direction.NORTH);
        assertTrue(controller.active());
        assertTrue(level.m_8055_(pos.m_6630_(2)).m_60713_(Content.THAUMOSTATIC_SPIRE.get()));
        assertTrue(level.m_8055_(pos.m_6630_(3)).m_61143_(ThaumostaticSpireBlock.TOP));
        // 50 aer with the iron caps' 10% more
        assertEquals(4500, ((CastingWandItem) wand.m_41720_()).vis(wand, TCAspects.catalog().require("aer")));
        // an aer node powers the spire; a jar of potentia feeds the controller through a tube
        level.m_7731_(pos.m_7918_(3, 3, 0), TCArcane.AURA_NODE.get().m_49966_(), 3);
        ((AuraNodeBlockEntity) level.m_7702_(pos.m_7918_(3, 3, 0))).charge().add(TCAspects.catalog().require("aer"), 500);
        // The tube sits east of the controller and the jar one block below the tube.
        level.m_7731_(pos.m_7918_(1, 0, 0), TCArcane.TUBE.get().m_49966_(), 3);
        level.m_7731_(pos.m_7918_(1, -1, 0), TCArcane.ESSENTIA_JAR.get().m_49966_(), 3);
        var source = (EssentiaJarBlockEntity) level.m_7702_(pos.m_7918_(1, -1, 0));
        source.addToContainer(TCAspects.catalog().require("potentia"), 30);
        var harness = new ItemStack(TCItems.HOVER_HARNESS.get());
        // The harness carries an empty jar item for the tower to fill.
        HoverFuel.setJar(harness, new ItemStack(TCArcane.ESSENTIA_JAR.get()));
        player.m_8061_(EquipmentSlot.CHEST, harness);
        tick(100);
        var jar = HoverFuel.jar(player.m_6844_(EquipmentSlot.CHEST));
        AspectAmounts fuel = ((EssentiaJarItem) jar.m_41720_()).storedAspects(jar);
        assertEquals(3, fuel.amount(TCAspects.catalog().require("potentia")));
        // Of the 30 potentia, 3 reached the harness jar and 8 are held in the lower pylon's
        // reading, which leaves 19 in the source.
        assertEquals(30 - 8 - 3, source.amount());
        var spire = (ThaumostaticSpireBlockEntity) level.m_7702_(pos.m_6630_(2));
        assertTrue(spire.refueling());
        assertTrue(drawn(spire) > 0);
        assertEquals(8, ((ThaumostaticPylonBlockEntity) level.m_7702_(pos.m_7494_())).aspectReading().contents().get("potentia"));
    }

    @Test
    void theTowerNeedsTwoPylonsAndVisAndFallsWhenAPylonGoes() {
        var level = overworld();
        BlockPos lone = new BlockPos(60500, 64, 10);
        var player = player("fPylons", lone.m_7918_(0, 0, -3));
        var wand = wand(10000);
        // With pylonsBelow 0 the tower has only one pylon, so the full wand does not activate it.
        var single = tower(lone, 0);
        useOn(player, wand, lone, Direction.NORTH);
        assertFalse(single.active());
        BlockPos pos = new BlockPos(60500, 64, 20);
        var controller = tower(pos, 1);
        // a wand short of vis, or on the top face, does nothing
        var weak = wand(4000);
        // 4000 centivis is less than the 5500 aer that activation takes, and the wand keeps all
        // 4000.
        useOn(player, weak, pos, Direction.NORTH);
        assertEquals(InteractionResult.PASS, useOn(player, wand, pos, Direction.UP));
        assertFalse(controller.active());
        assertEquals(4000, ((CastingWandItem) weak.m_41720_()).vis(weak, TCAspects.catalog().require("aer")));
        // Since no activation happened, the pylon below has an empty aspect reading.
        assertTrue(((ThaumostaticPylonBlockEntity) level.m_7702_(pos.m_7494_())).aspectReading().contents().isEmpty());
        // The full wand on the north face activates this tower.
        useOn(player, wand, pos, Direction.NORTH);
        // once active, the wand on a side turns that side's suction from potentia to aer and volatus
        useOn(player, wand, pos, Direction.EAST);
        assertEquals("aer", controller.suctionType(Direction.EAST).tag());
        // Each further use on the same side moves that side one step along: potentia, aer,
        // volatus. The other sides stay on potentia.
        useOn(player, wand, pos, Direction.EAST);
        assertEquals("volatus", controller.suctionType(Direction.EAST).tag());
        assertEquals("potentia", controller.suctionType(Direction.WEST).tag());
        // Breaking the lower pylon leaves one pylon. After 61 ticks the controller is inactive and
        // the spire block is gone.
        player.destroyBlock(pos.m_7494_());
        tick(61);
        assertFalse(controller.active());
        assertFalse(level.m_8055_(pos.m_6630_(2)).m_60713_(Content.THAUMOSTATIC_SPIRE.get()));
    }
}
