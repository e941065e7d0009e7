/*
 * Core block of a multi-block structure that InventariumStructure.validate checks through an
 * InventariumEnvironment view of the world. Placement is refused unless validation returns VALID.
 * When a new core arrives and f_46443_ is false, the structure is checked again: on VALID the
 * position below is replaced, and otherwise the core removes itself and drops as an item. Before
 * the core is replaced by a different block, it calls breakLinks on its InventariumBlockEntity.
 * Ticking goes to InventariumBlockEntity.tick only where f_46443_ is false.
 */
package velneno.content;

import velneno.logic.InventariumStructure;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class InventariumBlock extends BaseEntityBlock
{
    public InventariumBlock()
    {
        super(BlockBehaviour.Properties.m_284310_().m_60978_(2.5F).m_60955_());
    }

    @Override
    public BlockState m_5573_(final BlockPlaceContext context)
    {
        // Returning null rather than a state makes the placement fail; validate receives true both
        // here and in the post-placement check.
        return InventariumStructure.validate(
                        new InventariumEnvironment(context.m_43725_(), context.m_8083_()), true)
                == InventariumStructure.Validity.VALID
                ? m_49966_()
                : null;
    }

    @Override
    public void m_6807_(final BlockState state, final Level level, final BlockPos pos, final BlockState old, final boolean moving)
    {
        super.m_6807_(state, level, pos, old, moving);
        // The check on old skips all of this when the previous state already belonged to this
        // block, so only a newly arrived core is validated.
        if(!level.f_46443_ && !old.m_60713_(this))
        {
            // a valid structure consumes the block beneath; otherwise the core pops back out as an item
            if(InventariumStructure.validate(new InventariumEnvironment(level, pos), true)
                    == InventariumStructure.Validity.VALID)
            {
                level.m_7731_(pos.m_7495_(), Blocks.f_50016_.m_49966_(), 3);
            }
            else
            {
                // The core position is replaced before the drop is spawned there, and the drop is
                // always one new ItemStack of this block.
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                Block.m_49840_(level, pos, new ItemStack(this));
            }
        }
    }

    @Override
    public void m_6810_(final BlockState state, final Level level, final BlockPos pos, final BlockState next, final boolean moving)
    {
        // breakLinks runs before super while the block entity can still be fetched; the check on
        // next skips it when the state changes but the block stays the same.
        if(!state.m_60713_(next.m_60734_()) && level.m_7702_(pos) instanceof final InventariumBlockEntity core)
        {
            core.breakLinks();
        }
        super.m_6810_(state, level, pos, next, moving);
    }

    @Override
    public VoxelShape m_5940_(final BlockState state, final BlockGetter level, final BlockPos pos, final CollisionContext context)
    {
        // The shape spans 4 to 12 on both horizontal axes and 5.12 to 14.4 vertically, so the
        // lowest 5.12 units of the cell lie outside it.
        return Block.m_49796_(4.0D, 5.12D, 4.0D, 12.0D, 14.4D, 12.0D);
    }

    @Override
    public RenderShape m_7514_(final BlockState state)
    {
        // ENTITYBLOCK_ANIMATED leaves drawing to a block entity renderer instead of a baked block
        // model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity m_142194_(final BlockPos pos, final BlockState state)
    {
        return new InventariumBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            final Level level, final BlockState state, final BlockEntityType<T> type)
    {
        // As with the jar, no ticker is returned while f_46443_ is set, and m_152132_ checks the
        // type against INVENTARIUM_TILE.
        return level.f_46443_
                ? null
                : m_152132_(type, Content.INVENTARIUM_TILE.get(),
                (ticking, at, blockState, tile) -> InventariumBlockEntity.tick(
                        ticking, at, blockState, tile));
    }
}
