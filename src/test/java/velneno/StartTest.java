/*
 * Checks the scanned-item reset command: after the player scans one item, resetting ALL from a
 * console clears the object scans and reports done, a second reset of the held item reports that
 * nothing is left, and the player running it himself is refused.
 */
package velneno;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import tc4revival.research.KnowledgeSavedData;
import tc4revival.research.PlayerKnowledge;

import thaumcraft.api.research.ScanRegistry;

class StartTest {
    @Test
    void theResetCommandForgetsThePlayersObjectScans() {
        var server = TestGame.server();
        var player = TestGame.player("Scholar", net.minecraft.core.BlockPos.f_121853_);
        assertTrue(ScanRegistry.scan(player, new ItemStack(Items.f_42587_)));
        var answers = new ArrayList<Component>();
        // A console source at permission level 4 whose replies are collected in answers, so the
        // asserts can read them in order.
        var console = new net.minecraft.commands.CommandSourceStack(server, null, 4, answers::add);
        assertEquals(1, server.runCommand("velneno scanneditem Scholar reset ALL", console));
        var knowledge = KnowledgeSavedData.get(server).snapshot(player.m_20148_()).orElseThrow();
        assertTrue(knowledge.scannedKeys(PlayerKnowledge.ScanKind.OBJECT).isEmpty());
        // Everything from the first [ onward is cut, leaving only the translation key to compare.
        assertEquals(List.of("command.velneno.scan.done"), answers.stream()
                .map(answer -> answer.getString().replaceAll("\\[.*", "")).toList());
        // nothing left to forget for the held item, and no operator rights for the player himself
        server.runCommand("tca scanneditem Scholar reset held", console);
        // Index 1 is the reply to the second command.
        assertEquals("command.velneno.scan.empty", answers.get(1).getString());
        // Run from the player's own source, the command returns 0 and the player's last message is
        // the unknown-command text.
        assertEquals(0, server.runCommand("velneno scanneditem Scholar reset ALL", player.m_20203_()));
        assertEquals("Unknown or incomplete command", player.messages().get(player.messages().size() - 1).getString());
    }
}
