// Stand-in for tc4revival's ClientKnowledge: the knowledge the server last sent to the client's player.
package tc4revival.client;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

import tc4revival.research.PlayerKnowledge;

public final class ClientKnowledge {
    private static final Map<UUID, PlayerKnowledge> RECEIVED = new ConcurrentHashMap<>();

    public static void receive(ServerPlayer player, PlayerKnowledge knowledge) { RECEIVED.put(player.m_20148_(), knowledge.copy()); }

    public static Optional<PlayerKnowledge> snapshot() {
        var player = Minecraft.m_91087_().f_91074_;
        return player == null ? Optional.empty() : Optional.ofNullable(RECEIVED.get(player.m_20148_())).map(PlayerKnowledge::copy);
    }

    private ClientKnowledge() {}
}
