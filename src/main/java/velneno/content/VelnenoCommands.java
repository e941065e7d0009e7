/*
 * Registers an admin command tree that clears object-scan records from a player's stored
 * knowledge, plus a second root that redirects into the same tree. The command ends in either held
 * or ALL, and both call reset. reset takes a snapshot of the player's knowledge and builds the
 * reduced version with ScanReset.objects. It then writes the result back against the current
 * revision, flushes sync and reports how many object keys were dropped.
 */
package velneno.content;

import velneno.logic.ScanReset;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import tc4revival.aspect.TCAspects;
import tc4revival.research.KnowledgeSavedData;
import tc4revival.research.KnowledgeSync;
import tc4revival.research.PlayerKnowledge;
import tc4revival.research.ScanIdentity;

/** Administrative commands registered under both /velneno and the /tca alias. */
@Mod.EventBusSubscriber(modid = "velneno")
public final class VelnenoCommands {
  @SubscribeEvent
  public static void register(RegisterCommandsEvent event) {
    // root keeps the registered node so the second root can redirect to it; held and ALL differ
    // only in the boolean passed to reset.
    var root = event.getDispatcher().register(Commands.m_82127_("velneno")
        .requires(source -> source.m_6761_(2))
        .then(Commands.m_82127_("scanneditem")
            .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                .then(Commands.m_82127_("reset")
                    .then(Commands.m_82127_("held")
                        .executes(ctx -> reset(ctx.getSource(), EntityArgument.m_91474_(ctx, "player"), false)))
                    .then(Commands.m_82127_("ALL")
                        .executes(ctx -> reset(ctx.getSource(), EntityArgument.m_91474_(ctx, "player"), true)))))));
    // Redirecting forwards what follows this literal to root's children, so this root plus
    // scanneditem <player> reset held runs the same code.
    event.getDispatcher().register(Commands.m_82127_("tca")
        .requires(source -> source.m_6761_(2))
        .redirect(root));
  }

  private static int reset(CommandSourceStack source, ServerPlayer player, boolean all)
      throws CommandSyntaxException {
    // Stays null in ALL mode; otherwise it holds the held item's scan identity.
    String identity = null;
    if (!all) {
      if (player.m_21205_().m_41619_()) {
        throw error("command.velneno.scan.empty");
      }
      identity = ScanIdentity.item(player.m_21205_());
    }
    var data = KnowledgeSavedData.get(player.f_8924_);
    var snapshot = data.snapshot(player.m_20148_());
    if (snapshot.isEmpty()) throw error("command.velneno.scan.missing");
    var old = snapshot.get();
    var next = ScanReset.objects(old, TCAspects.catalog(), identity);
    // removed is the drop in OBJECT scan keys only: 12 before and 9 after gives 3.
    int removed = old.scannedKeys(PlayerKnowledge.ScanKind.OBJECT).size()
        - next.scannedKeys(PlayerKnowledge.ScanKind.OBJECT).size();
    // In held mode, removing nothing is reported as missing, while ALL mode accepts zero.
    if (!all && removed == 0) throw error("command.velneno.scan.missing");
    // A false result from replace, given the revision read here, becomes a conflict error with no
    // retry.
    if (!data.replace(player.m_20148_(), data.revision(player.m_20148_()), next)) {
      throw error("command.velneno.scan.conflict");
    }
    KnowledgeSync.flushBeforeScreen(player);
    var message = Component.m_237110_("command.velneno.scan.done", player.m_5446_(), removed);
    source.m_288197_(() -> message, true);
    // The target also gets the message unless the source's entity is that same player.
    if (source.m_81373_() != player) player.m_213846_(message);
    // Brigadier treats this count as the command result, so ALL mode can return 0.
    return removed;
  }

  private static CommandSyntaxException error(String key) {
    return new SimpleCommandExceptionType(Component.m_237115_(key)).create();
  }

  private VelnenoCommands() {}
}
