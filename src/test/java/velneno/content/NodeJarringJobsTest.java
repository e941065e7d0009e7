/*
 * Checks that using a wand on a player's warded cage around an aura node replaces the cage with a
 * node jar that keeps the node's charge, and that the wand pays the vis cost for it. The second
 * test checks each thing the conversion waits for, one change at a time: the research, the owner's
 * claim, a wand without a focus and enough vis. The helpers build the cage, grant the research and
 * make a wand holding the same amount of every primal aspect. Each test builds at its own x so the
 * structures never overlap.
 */
package velneno.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import velneno.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.AuraNodeBlockEntity;
import tc4revival.content.NodeJarBlockEntity;
import tc4revival.content.OwnedDeviceBlockEntity;
import tc4revival.content.TCArcane;
import tc4revival.content.TCItems;
import tc4revival.content.WandFocusItem;
import tc4revival.content.WardedBlockEntity;
import tc4revival.research.KnowledgeSavedData;

class NodeJarringJobsTest {
    static final Aspect AER = TCAspects.catalog().require("aer");

    /** Three layers of warded glass around an aura node under warded silverwood, warded by the player as the warding focus does. */
    static void structure(ServerPlayer player, BlockPos bottom) {
        var level = TestGame.overworld();
        // The loop covers four layers of 3 by 3 blocks, y from -1 to 2. The centre of layer 0
        // holds the node, at bottom offset (1, 0, 1), and that is where the first test reads the
        // jar.
        for (int y = -1; y <= 2; y++) for (int x = 0; x < 3; x++) for (int z = 0; z < 3; z++) {
            var pos = bottom.m_7918_(x, y, z);
            if (y == 0 && x == 1 && z == 1) {
                level.m_46597_(pos, TCArcane.AURA_NODE.get().m_49966_());
                ((AuraNodeBlockEntity) level.m_7702_(pos)).charge().add(AER, 20);
            } else if (y == 2) {
                level.m_46597_(pos, TCArcane.WARDED.get().m_49966_());
                ((WardedBlockEntity) level.m_7702_(pos)).ward(TCArcane.SILVERWOOD_LOG.get().m_49966_(), player.m_20148_());
            } else {
                level.m_46597_(pos, TCArcane.WARDED_GLASS.get().m_49966_());
                ((OwnedDeviceBlockEntity) level.m_7702_(pos)).claim(player.m_36316_().getName());
            }
        }
    }

    static ItemStack wand(int each) {
        var wand = new ItemStack(TCItems.WAND.get());
        // The staff tag must be set before any vis is added.
        wand.m_41784_().m_128359_("rod", "silverwood_staff");
        // Each primal aspect gets the same amount, so the cost can be checked on aer alone.
        for (Aspect primal : TCAspects.catalog().primals()) TCItems.WAND.get().addVis(wand, primal, each);
        return wand;
    }

    static void research(ServerPlayer player) {
        // Records ADVNODEJAR as known for the player, which the conversion needs.
        KnowledgeSavedData.get(TestGame.server()).update(player.m_20148_(), r -> 0, k -> k.rememberResearch("velneno:ADVNODEJAR"));
    }

    @Test
    void aWandOnTheOwnersWardedStructureTurnsItIntoANodeJarKeepingTheNode() {
        var bottom = new BlockPos(20400, 64, 0);
        // The player stands three blocks north of the cage, facing the north side of the pane that
        // is clicked.
        var player = TestGame.player("bJarrer", bottom.m_7918_(1, 0, -3));
        structure(player, bottom);
        research(player);
        var wand = wand(25000);
        // The click lands on a middle-layer pane on the north edge, not on the node itself.
        assertEquals(InteractionResult.SUCCESS, TestGame.useOn(player, wand, bottom.m_7918_(1, 1, 0), Direction.NORTH));
        var jar = (NodeJarBlockEntity) TestGame.overworld().m_7702_(bottom.m_7918_(1, 0, 1));
        assertEquals(20, jar.node().charge().amount(AER));
        // The clicked pane turns to air, so the cage is gone and only the jar at the node's spot
        // remains.
        assertTrue(TestGame.overworld().m_8055_(bottom.m_7918_(1, 1, 0)).m_60795_());
        // 125 vis of each primal, with the iron caps' 10 % more
        assertEquals(25000 - 13750, TCItems.WAND.get().vis(wand, AER));
    }

    @Test
    void jarringWaitsForTheResearchTheOwnersStructureABareWandAndTheVis() {
        var bottom = new BlockPos(20410, 64, 0);
        var player = TestGame.player("bPoorJarrer", bottom.m_7918_(1, 0, -3));
        structure(player, bottom);
        var face = bottom.m_7918_(1, 1, 0);
        // Without the research the wand returns PASS rather than FAIL, so the use is handed on and
        // nothing is spent.
        assertEquals(InteractionResult.PASS, TestGame.useOn(player, wand(25000), face, Direction.NORTH));
        research(player);
        var glass = (OwnedDeviceBlockEntity) TestGame.overworld().m_7702_(bottom);
        // One pane claimed by another name is enough to block the conversion.
        glass.claim("bSomeoneElse");
        assertEquals(InteractionResult.PASS, TestGame.useOn(player, wand(25000), face, Direction.NORTH));
        glass.claim("bPoorJarrer");
        var focused = wand(25000);
        // A wand carrying a crafting focus also passes, even with the research and ownership in
        // place.
        WandFocusItem.attach(focused, new ItemStack(Content.CRAFTING_FOCUS.get()));
        assertEquals(InteractionResult.PASS, TestGame.useOn(player, focused, face, Direction.NORTH));
        var poor = wand(13000);
        assertEquals(InteractionResult.FAIL, TestGame.useOn(player, poor, face, Direction.NORTH));
        assertEquals(13000, TCItems.WAND.get().vis(poor, AER));
        // After every refusal the node is still an aura node and no jar has been made.
        assertTrue(TestGame.overworld().m_7702_(bottom.m_7918_(1, 0, 1)) instanceof AuraNodeBlockEntity);
    }
}
