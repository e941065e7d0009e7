// Stand-in for Minecraft's BlockEntityType and its Builder, with the vanilla types the stand-in's blocks use.
package net.minecraft.world.level.block.entity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> CHEST = vanilla("chest", ChestBlockEntity::new, Blocks.f_50087_);
    public static final BlockEntityType<HopperBlockEntity> HOPPER = vanilla("hopper", HopperBlockEntity::new, Blocks.HOPPER);
    public static final BlockEntityType<SpawnerBlockEntity> SPAWNER = vanilla("mob_spawner", SpawnerBlockEntity::new, Blocks.f_50085_);
    public static final BlockEntityType<BeaconBlockEntity> BEACON = vanilla("beacon", BeaconBlockEntity::new, Blocks.BEACON);

    private final BlockEntitySupplier<? extends T> factory;
    /**
     * The valid-block set and data type are dropped, so nothing checks which blocks may hold this
     * type; Minecraft's BlockEntityType keeps both and checks a block against the set in isValid.
     */
    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks, Object dataType) { this.factory = factory; }

    private static <T extends BlockEntity> BlockEntityType<T> vanilla(String name, BlockEntitySupplier<T> factory, Block block) {
        BlockEntityType<T> type = Builder.<T>m_155273_(factory, block).m_58966_(null);
        BuiltInRegistries.BLOCK_ENTITY_TYPE.register(new ResourceLocation(name), type);
        return type;
    }

    public T create(BlockPos pos, BlockState state) { return factory.m_155267_(pos, state); }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T m_155267_(BlockPos pos, BlockState state); // create
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final Set<Block> validBlocks;

        private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) { this.factory = factory; this.validBlocks = validBlocks; }

        public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, Block... blocks) { return new Builder<>(factory, Set.of(blocks)); } // of
        public BlockEntityType<T> m_58966_(Object dataType) { return new BlockEntityType<>(factory, validBlocks, dataType); } // build
    }
}
