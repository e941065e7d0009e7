// Stand-in for Minecraft's Level: blocks, block entities and entities by position, neighbour updates, signals, biomes, and records of effects.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/**
 * Unlike Minecraft's level, this one keeps blocks, block entities, entities, biomes, time and
 * weather in an in-memory World that client views share, so they see server changes at once;
 * sounds, particles and explosions go to effects instead of taking place.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld")); // OVERWORLD
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether")); // NETHER
    private static final Direction[] UPDATE_ORDER = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    public record Sound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public record Particle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz, int count) {}
    public record Explosion(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {}

    // What a server level and its client views share.
    protected static final class World {
        final Map<Long, BlockState> blocks = new HashMap<>();
        final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
        final List<Entity> entities = new ArrayList<>();
        final Map<Long, Holder<Biome>> biomes = new HashMap<>();
        long time;
        boolean raining;
        Difficulty difficulty = Difficulty.NORMAL;
    }

    protected final World world;
    protected final Level origin;
    private final ResourceKey<Level> dimension;
    public final boolean f_46443_; // isClientSide
    public final RandomSource f_46441_; // random
    public final List<Record> effects = new ArrayList<>(); // sounds, particles and explosions, in order
    public final List<BlockPos> blockUpdates = new ArrayList<>(); // positions sent to clients

    protected Level(ResourceKey<Level> dimension, long seed) {
        this.world = new World();
        this.origin = this;
        this.dimension = dimension;
        this.f_46443_ = false;
        this.f_46441_ = RandomSource.create(seed);
    }

    protected Level(Level shared) {
        this.world = shared.world;
        this.origin = shared;
        this.dimension = shared.dimension;
        this.f_46443_ = true;
        this.f_46441_ = RandomSource.create(shared.f_46441_.m_188505_());
    }

    public ResourceKey<Level> m_46472_() { return dimension; } // dimension
    public long m_46467_() { return world.time; } // getGameTime
    protected void advanceTime() { world.time++; }
    public Difficulty m_46791_() { return world.difficulty; } // getDifficulty
    public void setRaining(boolean raining) { world.raining = raining; }
    /**
     * The biome's precipitation is not checked here as it is in Minecraft, so a biome where it
     * would snow or stay dry still counts as raining.
     */
    public boolean m_46758_(BlockPos pos) { return world.raining && m_45527_(pos); } // isRainingAt
    public MinecraftServer m_7654_() { return null; } // getServer
    public RegistryAccess m_9598_() { return origin.m_9598_(); } // registryAccess
    public RecipeManager m_7465_() { return origin.m_7465_(); } // getRecipeManager
    public DamageSources m_269111_() { return origin.m_269111_(); } // damageSources
    public boolean m_7966_(Player player, BlockPos pos) { return true; } // mayInteract: no spawn protection in single player

    /**
     * Heights come from the dimension key here, not the dimension type: the nether spans 0 to 256,
     * any other key -64 to 320.
     */
    @Override public int m_141937_() { return dimension.equals(f_46429_) ? 0 : -64; }
    @Override public int m_151558_() { return dimension.equals(f_46429_) ? 256 : 320; }
    @Override public boolean m_7232_(int chunkX, int chunkZ) { return true; } // every chunk of the stand-in's world is loaded
    public boolean m_46832_(BlockPos from, BlockPos to) { return true; } // hasChunksAt

    // Blocks
    @Override public BlockState m_8055_(BlockPos pos) { BlockState state = world.blocks.get(pos.m_121878_()); return state == null ? Blocks.f_50016_.m_49966_() : state; }
    @Override public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }
    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); } // setBlockAndUpdate

    /**
     * Neighbour shape updates, which Minecraft runs unless flag 16 is set, never happen here.
     */
    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) { // setBlock
        if (m_151570_(pos)) return false;
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        if (state.m_60795_()) world.blocks.remove(pos.m_121878_()); else world.blocks.put(pos.m_121878_(), state);
        boolean moving = (flags & 64) != 0;
        if (!f_46443_) old.m_60734_().m_6810_(old, this, pos, state, moving);
        else if (!old.m_60713_(state.m_60734_())) removeBlockEntity(pos);
        if (!f_46443_) state.m_60734_().m_6807_(state, this, pos, old, moving);
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity blockEntity = m_7702_(pos);
            if (blockEntity != null) blockEntity.setBlockState(state);
            else if ((blockEntity = entityBlock.m_142194_(pos, state)) != null) setBlockEntity(blockEntity);
        }
        if ((flags & 2) != 0) m_7260_(pos, old, state, flags);
        if ((flags & 1) != 0) {
            m_46672_(pos, old.m_60734_());
            if (!f_46443_ && state.m_60807_()) m_46717_(pos, state.m_60734_());
        }
        return true;
    }

    public boolean m_7471_(BlockPos pos, boolean moving) { return m_7731_(pos, m_6425_(pos).m_76188_(), 3 | (moving ? 64 : 0)); } // removeBlock

    /**
     * Unlike Minecraft, no break particles or sound are recorded for the destroyed block.
     */
    public boolean m_46961_(BlockPos pos, boolean drop) { // destroyBlock
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop && this instanceof ServerLevel server)
            for (ItemStack stack : Block.m_49869_(state, server, pos, m_7702_(pos))) Block.m_49840_(this, pos, stack);
        return m_7731_(pos, m_6425_(pos).m_76188_(), 3);
    }

    public void m_7260_(BlockPos pos, BlockState old, BlockState state, int flags) { if (!f_46443_) blockUpdates.add(pos.m_7949_()); } // sendBlockUpdated

    /**
     * Minecraft hands the event to the block's own handler, queued on a server level; here it goes
     * at once to the block entity, so a block without one ignores it.
     */
    public void m_7696_(BlockPos pos, Block block, int id, int param) { // blockEvent
        BlockEntity blockEntity = m_7702_(pos);
        if (m_8055_(pos).m_60713_(block) && blockEntity != null) blockEntity.m_7531_(id, param);
    }

    // Block entities
    @Override public BlockEntity m_7702_(BlockPos pos) { return world.blockEntities.get(pos.m_121878_()); }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        BlockEntity old = world.blockEntities.put(blockEntity.m_58899_().m_121878_(), blockEntity);
        if (old != null && old != blockEntity) old.m_7651_();
        blockEntity.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity blockEntity = world.blockEntities.remove(pos.m_121878_());
        if (blockEntity != null) blockEntity.m_7651_();
    }

    public void tickBlockEntities() {
        for (BlockEntity blockEntity : List.copyOf(world.blockEntities.values())) tick(blockEntity);
    }

    /** Host: where the level's block entities stand. */
    public List<BlockPos> blockEntityPositions() {
        return world.blockEntities.values().stream().map(BlockEntity::m_58899_).toList();
    }

    // Runs the ticker the block gives for this level, if any.
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tick(BlockEntity blockEntity) {
        if (blockEntity == null || blockEntity.m_58901_()) return;
        BlockState state = blockEntity.m_58900_();
        if (!(state.m_60734_() instanceof EntityBlock entityBlock)) return;
        BlockEntityTicker ticker = entityBlock.m_142354_(this, state, blockEntity.getType());
        if (ticker != null) ticker.m_155252_(this, blockEntity.m_58899_(), state, blockEntity);
    }

    // Neighbour updates and redstone
    public void m_46672_(BlockPos pos, Block block) { for (Direction side : UPDATE_ORDER) neighborChanged(pos.m_121945_(side), block, pos); } // updateNeighborsAt

    public void neighborChanged(BlockPos pos, Block block, BlockPos from) {
        if (f_46443_ || m_151570_(pos)) return;
        BlockState state = m_8055_(pos);
        state.m_60734_().m_6861_(state, this, pos, block, from, false);
    }

    public void m_46717_(BlockPos pos, Block block) {} // updateNeighbourForOutputSignal: only comparators listen, and the stand-in has none

    public int m_277185_(BlockPos pos, Direction side) { // getSignal
        BlockState state = m_8055_(pos);
        int signal = state.m_60746_(this, pos, side);
        return state.m_60796_(this, pos) ? Math.max(signal, directSignalTo(pos)) : signal;
    }

    public int directSignalTo(BlockPos pos) {
        int signal = 0;
        for (Direction side : Direction.values()) signal = Math.max(signal, m_8055_(pos.m_121945_(side)).m_60775_(this, pos.m_121945_(side), side));
        return signal;
    }

    public boolean m_276987_(BlockPos pos, Direction side) { return m_277185_(pos, side) > 0; } // hasSignal
    public boolean m_276867_(BlockPos pos) { // hasNeighborSignal
        for (Direction side : Direction.values()) if (m_276987_(pos.m_121945_(side), side)) return true;
        return false;
    }

    // Scheduled ticks are kept by the server level
    @Override public void m_186460_(BlockPos pos, Block block, int delay) {}

    // Sky, collisions and liquids
    public boolean m_45527_(BlockPos pos) { // canSeeSky
        for (int y = pos.m_123342_(); y < m_151558_(); y++) {
            BlockPos at = new BlockPos(pos.m_123341_(), y, pos.m_123343_());
            BlockState state = m_8055_(at);
            if (!state.m_60795_() && !state.m_60734_().m_7420_(state, this, at)) return false;
        }
        return true;
    }

    public boolean m_45786_(Entity entity) { return m_45756_(entity, entity.m_20191_()); } // noCollision

    /**
     * Unlike Minecraft, entities and the world border never collide here, and only cells the box
     * overlaps are tested, so a shape reaching out of its cell, as a fence's does, is missed.
     */
    public boolean m_45756_(Entity entity, AABB box) { // noCollision
        for (BlockPos pos : inside(box)) {
            for (AABB b : m_8055_(pos).m_60812_(this, pos).boxes())
                if (intersects(box, new AABB(pos.m_123341_() + b.f_82288_, pos.m_123342_() + b.f_82289_, pos.m_123343_() + b.f_82290_,
                        pos.m_123341_() + b.f_82291_, pos.m_123342_() + b.f_82292_, pos.m_123343_() + b.f_82293_))) return false;
        }
        return true;
    }

    public boolean m_46855_(AABB box) { // containsAnyLiquid
        for (BlockPos pos : inside(box)) if (!m_6425_(pos).m_76178_()) return true;
        return false;
    }

    private static List<BlockPos> inside(AABB box) {
        List<BlockPos> list = new ArrayList<>();
        for (int x = (int) Math.floor(box.f_82288_); x < Math.ceil(box.f_82291_); x++)
            for (int y = (int) Math.floor(box.f_82289_); y < Math.ceil(box.f_82292_); y++)
                for (int z = (int) Math.floor(box.f_82290_); z < Math.ceil(box.f_82293_); z++) list.add(new BlockPos(x, y, z));
        return list;
    }

    private static boolean intersects(AABB a, AABB b) {
        return a.f_82288_ < b.f_82291_ && a.f_82291_ > b.f_82288_ && a.f_82289_ < b.f_82292_ && a.f_82292_ > b.f_82289_ && a.f_82290_ < b.f_82293_ && a.f_82293_ > b.f_82290_;
    }

    // Biomes, by 4x4x4 cell
    @Override public Holder<Biome> m_204166_(BlockPos pos) { return noiseBiome(pos.m_123341_() >> 2, pos.m_123342_() >> 2, pos.m_123343_() >> 2); }

    /**
     * m_204166_ maps a block to its cell by a shift of 2 without Minecraft's blending, so x 13
     * gives cell 3 and x -1 cell -1; an unset cell gives a fixed default.
     */
    public Holder<Biome> noiseBiome(int x, int y, int z) {
        Holder<Biome> biome = world.biomes.get(cell(x, y, z));
        return biome != null ? biome : Biomes.holder(dimension.equals(f_46429_) ? Biomes.f_48209_ : Biomes.PLAINS);
    }

    public void setNoiseBiome(int x, int y, int z, Holder<Biome> biome) { world.biomes.put(cell(x, y, z), biome); }
    private static long cell(int x, int y, int z) { return ((long) x & 0x3FFFFF) << 42 | ((long) y & 0xFFFFF) << 22 | (long) z & 0x3FFFFF; }

    // Entities
    public boolean m_7967_(Entity entity) { // addFreshEntity
        // Minecraft refuses an entity whose UUID is already in the level; this appends it even
        // when present.
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        world.entities.add(entity);
        return true;
    }

    public List<Entity> entities() { return world.entities; }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, entity -> true); } // getEntitiesOfClass

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) { // getEntitiesOfClass
        List<T> found = new ArrayList<>();
        for (Entity entity : List.copyOf(world.entities))
            if (type.isInstance(entity) && !entity.m_213877_() && intersects(entity.m_20191_(), box) && filter.test(type.cast(entity))) found.add(type.cast(entity));
        return found;
    }

    public List<? extends Player> m_6907_() { return playersOf(Player.class); } // players

    protected <P extends Player> List<P> playersOf(Class<P> type) {
        return world.entities.stream().filter(entity -> type.isInstance(entity) && !entity.m_213877_()).map(type::cast).toList();
    }

    public Player m_46003_(UUID id) { // getPlayerByUUID
        for (Player player : m_6907_()) if (player.m_20148_().equals(id)) return player;
        return null;
    }

    public Player m_45924_(double x, double y, double z, double distance, boolean creativeExcluded) { // getNearestPlayer
        Player nearest = null;
        double best = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player player : m_6907_()) {
            if (player.m_5833_() || creativeExcluded && player.m_150110_().f_35937_) continue;
            double d = player.m_20275_(x, y, z);
            if (d < best) { best = d; nearest = player; }
        }
        return nearest;
    }

    // Effects, recorded
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { // playSound
        m_6263_(player, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }
    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { // playSound
        effects.add(new Sound(player, x, y, z, sound, source, volume, pitch));
    }
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) { // playLocalSound
        effects.add(new Sound(null, x, y, z, sound, source, volume, pitch));
    }
    public void m_7106_(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) { // addParticle
        // Recorded even on a server level, where Minecraft's addParticle does nothing.
        effects.add(new Particle(options, x, y, z, dx, dy, dz, 1));
    }
    public void m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) { m_255391_(source, x, y, z, radius, false, interaction); } // explode
    public void m_255391_(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) { // explode
        // Only recorded: unlike Minecraft, no block breaks and no entity is hurt.
        effects.add(new Explosion(source, x, y, z, radius, fire, interaction));
    }
}
