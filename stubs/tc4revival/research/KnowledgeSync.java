// Stand-in for tc4revival's KnowledgeSync: sends a player's knowledge to their client (in process, at once).
package tc4revival.research;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import tc4revival.client.ClientKnowledge;

public final class KnowledgeSync {
    public static void flushBeforeScreen(ServerPlayer player) {
        KnowledgeSavedData.get(player.f_8924_).snapshot(player.m_20148_()).ifPresent(k -> ClientKnowledge.receive(player, k));
    }

    static void changed(MinecraftServer server, UUID id) {
        ServerPlayer player = server.m_6846_().m_11259_(id);
        if (player != null) flushBeforeScreen(player);
    }

    private KnowledgeSync() {}
}
