// Stand-in for Minecraft's ClientLevel: the client's view of a level, sharing its blocks and entities, with the
// client's own copies of the block entities, made and refreshed from their update tags as the server sends them.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientLevel extends Level {
    /** Host: the level this is a view of. */
    public final Level shared;
    private final Map<Long, BlockEntity> copies = new HashMap<>();
    private int updatesSeen;

    public ClientLevel(Level shared) {
        super(shared);
        this.shared = shared;
        updatesSeen = shared.blockUpdates.size();
    }

    @Override public BlockEntity m_7702_(BlockPos pos) {
        BlockEntity server = shared.m_7702_(pos), copy = copies.get(pos.m_121878_());
        if (copy != null && (server == null || copy.getType() != server.getType())) {
            copies.remove(pos.m_121878_()).m_7651_();
            copy = null;
        }
        if (server == null) return null;
        if (copy == null) {
            copy = ((EntityBlock) server.m_58900_().m_60734_()).m_142194_(server.m_58899_(), server.m_58900_());
            copy.setLevel(this);
            copy.m_142466_(server.m_5995_());
            copies.put(pos.m_121878_(), copy);
            copy.onLoad();
        }
        copy.setBlockState(server.m_58900_());
        return copy;
    }

    /** Host: takes in the block updates the server sent, then runs the client tickers on the client's copies. */
    @Override public void tickBlockEntities() {
        List<BlockPos> updates = shared.blockUpdates;
        for (; updatesSeen < updates.size(); updatesSeen++) {
            BlockEntity copy = copies.get(updates.get(updatesSeen).m_121878_()), server = shared.m_7702_(updates.get(updatesSeen));
            if (copy != null && server != null && copy.getType() == server.getType()) copy.m_142466_(server.m_5995_());
        }
        for (BlockPos pos : shared.blockEntityPositions()) tick(m_7702_(pos));
    }
}
