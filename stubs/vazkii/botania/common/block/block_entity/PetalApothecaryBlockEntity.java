// Stand-in for Botania's petal apothecary block entity: keeps its fluid, saved with the block entity.
package vazkii.botania.common.block.block_entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import vazkii.botania.api.block.PetalApothecary;
import vazkii.botania.common.block.PetalApothecaryBlock;

public class PetalApothecaryBlockEntity extends BlockEntity implements PetalApothecary {
    public static final BlockEntityType<PetalApothecaryBlockEntity> TYPE =
        BlockEntityType.Builder.m_155273_(PetalApothecaryBlockEntity::new, PetalApothecaryBlock.DEFAULT).m_58966_(null);

    static { BuiltInRegistries.BLOCK_ENTITY_TYPE.register(new ResourceLocation("botania", "altar"), TYPE); }

    /**
     * Kept in a field saved to NBT, unlike Botania, which stores the fluid as a property of the
     * block state.
     */
    private State fluid = State.EMPTY;

    public PetalApothecaryBlockEntity(BlockPos pos, BlockState state) { super(TYPE, pos, state); }

    @Override public State getFluid() { return fluid; }

    @Override
    public void setFluid(State fluid) {
        this.fluid = fluid;
        m_6596_();
    }

    @Override public void m_142466_(CompoundTag tag) { fluid = State.valueOf(tag.m_128461_("fluid").isEmpty() ? "EMPTY" : tag.m_128461_("fluid")); }

    @Override protected void m_183515_(CompoundTag tag) { tag.m_128359_("fluid", fluid.name()); }
}
