// Stand-in for Minecraft's ServerLevel: the server's level with its tick (scheduled ticks, block entities, entities), saved data and chunk source.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public class ServerLevel extends Level implements WorldGenLevel {
    private record Scheduled(BlockPos pos, Block block, long due, long order) {}

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final List<Scheduled> scheduled = new ArrayList<>();
    private long scheduledCount;
    private DamageSources damageSources;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, dimension.m_135782_().hashCode());
        this.server = server;
    }

    @Override public MinecraftServer m_7654_() { return server; }
    @Override public RegistryAccess m_9598_() { return server.registryAccess(); }
    @Override public RecipeManager m_7465_() { return server.m_129894_(); }
    @Override public DamageSources m_269111_() { return damageSources == null ? damageSources = new DamageSources() : damageSources; }
    @Override public ServerLevel m_6018_() { return this; } // getLevel
    public DimensionDataStorage m_8895_() { return dataStorage; } // getDataStorage
    public ServerChunkCache m_7726_() { return chunkSource; } // getChunkSource
    /**
     * Inhabited time and moon brightness are fixed at zero here, while Minecraft reads them from
     * the chunk and the moon phase.
     */
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(m_46791_(), m_46467_(), 0, 0); } // getCurrentDifficultyAt
    @Override public List<ServerPlayer> m_6907_() { return playersOf(ServerPlayer.class); } // players

    public Entity m_8791_(UUID id) { // getEntity
        for (Entity entity : entities()) if (!entity.m_213877_() && entity.m_20148_().equals(id)) return entity;
        return null;
    }

    @Override public void m_186460_(BlockPos pos, Block block, int delay) { // scheduleTick
        BlockPos at = pos.m_7949_();
        if (scheduled.stream().noneMatch(tick -> tick.pos.equals(at) && tick.block == block))
            scheduled.add(new Scheduled(at, block, m_46467_() + delay, scheduledCount++));
    }

    public <T extends ParticleOptions> int m_8767_(T options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { // sendParticles
        effects.add(new Particle(options, x, y, z, dx, dy, dz, count));
        return (int) m_6907_().stream().filter(player -> player.m_20275_(x, y, z) < 32 * 32).count();
    }

    // One game tick of this level, in the game's order.
    public void tick() {
        // Time advances before the START event here, while Minecraft posts START before the
        // level's tick advances time.
        advanceTime();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, this));
        List<Scheduled> due = scheduled.stream().filter(tick -> tick.due <= m_46467_()).sorted(Comparator.comparingLong(Scheduled::due).thenComparingLong(Scheduled::order)).toList();
        scheduled.removeAll(due);
        for (Scheduled tick : due) {
            BlockState state = m_8055_(tick.pos);
            if (state.m_60713_(tick.block)) tick.block.m_213897_(state, this, tick.pos, f_46441_);
        }
        // Block entities tick before entities here, while Minecraft ticks them after the entity
        // pass.
        tickBlockEntities();
        for (Entity entity : List.copyOf(entities())) if (!entity.m_213877_()) entity.m_8119_();
        for (Entity entity : List.copyOf(entities()))
            if (entity.m_213877_()) {
                entities().remove(entity);
                MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
            }
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
    }
}
