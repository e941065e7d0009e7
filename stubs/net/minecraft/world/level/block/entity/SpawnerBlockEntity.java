// Stand-in for Minecraft's SpawnerBlockEntity: holds a spawner saved with the block entity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.BaseSpawner;
import net.minecraft.world.level.block.state.BlockState;

public class SpawnerBlockEntity extends BlockEntity {
    private final BaseSpawner spawner = new BaseSpawner();

    public SpawnerBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.SPAWNER, pos, state); }

    public BaseSpawner m_59801_() { return spawner; } // getSpawner
    /**
     * The random source is ignored; Minecraft's version passes it on to the spawner.
     */
    public void m_252803_(EntityType<?> type, RandomSource random) { spawner.setEntityId(type); } // setEntityId
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); spawner.load(tag); }
    @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); spawner.m_186381_(tag); }
    @Override public CompoundTag m_5995_() { return spawner.m_186381_(new CompoundTag()); }
}
