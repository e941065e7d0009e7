/*
 * Checks the command that makes a player forget a scan. An operator's command removes just the
 * held item's scan from the player's stored knowledge and sends both players the done message.
 * Running it again, or on a player with nothing scanned, returns 0 with the missing message.
 * Operator rights are granted per test and taken back in finally.
 */
package velneno.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import velneno.TestGame;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import tc4revival.research.KnowledgeSavedData;
import tc4revival.research.PlayerKnowledge.ScanKind;

import thaumcraft.api.research.ScanRegistry;

class ScanCommandTest {
    private static String last(Player player) {
        // Keeps the text before the first '[', so comparisons see the message key without what
        // follows.
        return player.messages().get(player.messages().size() - 1).getString().replaceAll("\\[.*", "");
    }

    @Test
    void anOperatorMakesAPlayerForgetTheHeldItemsScan() {
        var server = TestGame.server();
        var operator = TestGame.player("hOperator", new BlockPos(80010, 64, 0));
        var student = TestGame.player("hStudent", new BlockPos(80012, 64, 0));
        var data = KnowledgeSavedData.get(server);
        var nugget = new ItemStack(Items.f_42587_);
        assertTrue(ScanRegistry.scan(student, nugget));
        // Adds an unrelated object scan under "@elsewhere", so the test can show that the reset
        // leaves other scans in place.
        data.update(student.m_20148_(), bound -> 0, knowledge -> knowledge.rememberScan(ScanKind.OBJECT, "@elsewhere"));
        student.m_21008_(InteractionHand.MAIN_HAND, nugget);
        server.operators().add(operator.m_36316_().getId());
        try {
            // Runs with a leading slash under the tca root and returns 1; the rerun below, without
            // the slash under the velneno root, returns 0 because the held item's scan is already
            // gone.
            assertEquals(1, server.runCommand("/tca scanneditem hStudent reset held", operator.m_20203_()));
            assertEquals(List.of("@elsewhere"), List.copyOf(data.snapshot(student.m_20148_()).orElseThrow().scannedKeys(ScanKind.OBJECT)));
            assertEquals(List.of("command.velneno.scan.done", "command.velneno.scan.done"), List.of(last(operator), last(student)));
            // the held item's scan is gone now: nothing to forget
            assertEquals(0, server.runCommand("velneno scanneditem hStudent reset held", operator.m_20203_()));
            assertEquals("command.velneno.scan.missing", last(operator));
        } finally {
            server.operators().remove(operator.m_36316_().getId());
        }
    }

    @Test
    void aPlayerWhoNeverScannedHasNothingToForget() {
        var server = TestGame.server();
        var newcomer = TestGame.player("hNewcomer", new BlockPos(80014, 64, 0));
        server.operators().add(newcomer.m_36316_().getId());
        try {
            // The newcomer is its own operator here; with no knowledge stored, ALL still finds
            // nothing and the only message is the missing one.
            assertEquals(0, server.runCommand("velneno scanneditem hNewcomer reset ALL", newcomer.m_20203_()));
            assertEquals(List.of("command.velneno.scan.missing"), newcomer.messages().stream().map(m -> m.getString()).toList());
        } finally {
            server.operators().remove(newcomer.m_36316_().getId());
        }
    }
}
