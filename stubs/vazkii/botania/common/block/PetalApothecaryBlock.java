// Stand-in for Botania's petal apothecary block: places a PetalApothecaryBlockEntity.
package vazkii.botania.common.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import vazkii.botania.common.block.block_entity.PetalApothecaryBlockEntity;

public class PetalApothecaryBlock extends BaseEntityBlock {
    public static final PetalApothecaryBlock DEFAULT = new PetalApothecaryBlock();

    static { BuiltInRegistries.BLOCK.register(new ResourceLocation("botania", "apothecary_default"), DEFAULT); }

    public PetalApothecaryBlock() { super(BlockBehaviour.Properties.m_284310_()); }

    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new PetalApothecaryBlockEntity(pos, state); }
}
