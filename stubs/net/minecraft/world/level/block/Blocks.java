// Stand-in for Minecraft's Blocks: the vanilla blocks velneno names (and a few the stand-in's block entities need), registered at class init.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().m_60910_().air().m_222994_())); // AIR
    public static final LiquidBlock f_49990_ = register("water", new LiquidBlock(() -> Fluids.f_76193_, Properties.m_284310_().m_60910_().replaceable().m_222994_())); // WATER
    public static final LiquidBlock f_49991_ = register("lava", new LiquidBlock(() -> Fluids.LAVA, Properties.m_284310_().m_60910_().replaceable().m_222994_().m_60953_(state -> 15))); // LAVA
    public static final Block f_50440_ = register("grass_block", new Block(Properties.m_284310_().m_60978_(0.6F))); // GRASS_BLOCK
    public static final Block f_49994_ = register("gravel", new Block(Properties.m_284310_().m_60978_(0.6F))); // GRAVEL
    /**
     * Never drops anything here, where the game's grass can drop seeds and drops itself when
     * sheared.
     */
    public static final Block f_50034_ = register("grass", new Block(Properties.m_284310_().m_60910_().replaceable().dropsNothing())); // GRASS
    public static final Block f_50035_ = register("fern", new Block(Properties.m_284310_().m_60910_().replaceable().dropsNothing())); // FERN
    public static final Block f_50359_ = register("tall_grass", new Block(Properties.m_284310_().m_60910_().replaceable().dropsNothing())); // TALL_GRASS
    /**
     * Drops nothing even with silk touch, where the game's glass drops itself when mined with it.
     */
    public static final Block f_50058_ = register("glass", new Block(Properties.m_284310_().m_60978_(0.3F).m_60955_().dropsNothing())); // GLASS
    public static final Block f_50060_ = register("lapis_block", new Block(Properties.m_284310_().m_60978_(3))); // LAPIS_BLOCK
    public static final Block f_50072_ = register("brown_mushroom", mushroom()); // BROWN_MUSHROOM
    public static final Block f_50073_ = register("red_mushroom", mushroom()); // RED_MUSHROOM
    public static final Block f_50080_ = register("obsidian", new Block(Properties.m_284310_().m_60913_(50, 1200))); // OBSIDIAN
    public static final Block f_50083_ = register("fire", new Block(Properties.m_284310_().m_60910_().m_60966_().replaceable().m_222994_().m_60953_(state -> 15))); // FIRE
    public static final Block f_50085_ = register("spawner", entityBlock(Properties.m_284310_().m_60978_(5).m_60955_().dropsNothing(), SpawnerBlockEntity::new, null)); // SPAWNER
    public static final ChestBlock f_50087_ = register("chest", new ChestBlock(Properties.m_284310_().m_60978_(2.5F), () -> BlockEntityType.CHEST)); // CHEST
    public static final Block f_50088_ = register("redstone_wire", new RedStoneWireBlock(Properties.m_284310_().m_60910_().m_60966_())); // REDSTONE_WIRE
    public static final Block f_50134_ = register("netherrack", new Block(Properties.m_284310_().m_60978_(0.4F))); // NETHERRACK
    public static final Block f_50135_ = register("soul_sand", new Block(Properties.m_284310_().m_60978_(0.5F))); // SOUL_SAND
    public static final Block f_50141_ = register("glowstone", new Block(Properties.m_284310_().m_60978_(0.3F).m_60953_(state -> 15))); // GLOWSTONE
    public static final Block f_50195_ = register("mycelium", new Block(Properties.m_284310_().m_60978_(0.6F))); // MYCELIUM
    public static final Block f_50282_ = register("iron_block", new Block(Properties.m_284310_().m_60913_(5, 6))); // the thaumostatic column's base block
    /**
     * No ticker is passed, so hoppers here never move items, unlike the game's, which tick.
     */
    public static final Block HOPPER = register("hopper", entityBlock(Properties.m_284310_().m_60913_(3, 4.8F).m_60955_(), HopperBlockEntity::new, null));
    public static final Block BEACON = register("beacon", entityBlock(Properties.m_284310_().m_60978_(3).m_60955_().m_60953_(state -> 15), BeaconBlockEntity::new,
            (level, pos, state, beacon) -> BeaconBlockEntity.tick(level, pos, state, (BeaconBlockEntity) beacon)));
    public static final Block NETHER_QUARTZ_ORE = register("nether_quartz_ore", new Block(Properties.m_284310_().m_60978_(3))); // conjured by the crystal nether rune

    private static <T extends Block> T register(String name, T block) {
        BuiltInRegistries.f_256975_.register(new ResourceLocation(name), block);
        return block;
    }

    private static Block mushroom() {
        return new Block(Properties.m_284310_().m_60910_().m_60966_()) {
            @Override public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
                BlockState below = level.m_8055_(pos.m_7495_());
                // Unlike the game, light level is never checked: mycelium or any block with a
                // sturdy top face is enough.
                return below.m_60713_(f_50195_) || below.m_60783_(level, pos.m_7495_(), Direction.UP);
            }
        };
    }

    private static Block entityBlock(Properties properties, BlockEntityType.BlockEntitySupplier<?> factory, BlockEntityTicker<BlockEntity> ticker) {
        return new BaseEntityBlock(properties) {
            @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return factory.m_155267_(pos, state); }
            @Override public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
            @Override @SuppressWarnings("unchecked")
            public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) { return (BlockEntityTicker<T>) ticker; }
        };
    }

    private Blocks() {}
}
