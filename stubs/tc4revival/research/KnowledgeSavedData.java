// Stand-in for tc4revival's KnowledgeSavedData: every player's knowledge on a server, with revisions.
package tc4revival.research;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.IntUnaryOperator;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

import tc4revival.aspect.TCAspects;

public final class KnowledgeSavedData extends SavedData {
    private final Map<UUID, PlayerKnowledge> players = new HashMap<>();
    private final Map<UUID, Long> revisions = new HashMap<>();
    private MinecraftServer server;

    public static KnowledgeSavedData get(MinecraftServer server) {
        KnowledgeSavedData data = server.m_129880_(Level.f_46428_).m_8895_().m_164861_(KnowledgeSavedData::load, KnowledgeSavedData::new, "tc4revival_knowledge");
        data.server = server;
        return data;
    }

    public Optional<PlayerKnowledge> snapshot(UUID player) { return Optional.ofNullable(players.get(player)).map(PlayerKnowledge::copy); }

    public long revision(UUID player) { return revisions.getOrDefault(player, 0L); }

    public boolean replace(UUID player, long revision, PlayerKnowledge next) {
        if (revision(player) != revision) return false;
        players.put(player, next.copy());
        changed(player);
        return true;
    }

    // a player seen for the first time starts out knowing the primal aspects
    public void update(UUID player, IntUnaryOperator random, Function<PlayerKnowledge, ?> mutator) {
        mutator.apply(players.computeIfAbsent(player, id -> {
            PlayerKnowledge fresh = new PlayerKnowledge(TCAspects.catalog());
            TCAspects.catalog().primals().forEach(a -> fresh.setPool(a, (short) 0));
            return fresh;
        }));
        changed(player);
    }

    private void changed(UUID player) {
        revisions.merge(player, 1L, Long::sum);
        m_77762_();
        KnowledgeSync.changed(server, player);
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        players.forEach((id, knowledge) -> {
            CompoundTag entry = knowledge.save(new CompoundTag());
            entry.m_128362_("Player", id);
            entry.m_128356_("Revision", revision(id));
            list.add(entry);
        });
        tag.m_128365_("Players", list);
        return tag;
    }

    public static KnowledgeSavedData load(CompoundTag tag) {
        KnowledgeSavedData data = new KnowledgeSavedData();
        for (var raw : tag.m_128437_("Players", 10)) {
            CompoundTag entry = (CompoundTag) raw;
            UUID id = entry.m_128342_("Player");
            data.players.put(id, PlayerKnowledge.load(entry, TCAspects.catalog()));
            data.revisions.put(id, entry.m_128454_("Revision"));
        }
        return data;
    }
}
