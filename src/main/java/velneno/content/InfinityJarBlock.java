/*
 * Defines a jar block whose contents live in an InfinityJarBlockEntity created for each position.
 * When level.f_46443_ is false, the ticker hands each tick to InfinityJarBlockEntity.tick.
 * Clicking with a StoredAspectItem passes that item's first stored aspect to the entity's select.
 * The jar has a fixed box shape, and random display ticks are forwarded to
 * InfinityJarEffects.animate.
 */
package velneno.content;

import velneno.client.InfinityJarEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import tc4revival.aspect.AspectAmounts;
import tc4revival.content.StoredAspectItem;

public final class InfinityJarBlock extends BaseEntityBlock
{
    public InfinityJarBlock()
    {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60978_(0.3F)
                .m_60918_(SoundType.f_56744_)
                .m_60955_());
    }

    @Override
    public RenderShape m_7514_(final BlockState state)
    {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(final BlockPos pos, final BlockState state)
    {
        return new InfinityJarBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            final Level level, final BlockState state, final BlockEntityType<T> type)
    {
        // No ticker is returned while f_46443_ is set, so the buffer only advances where that flag
        // is false; m_152132_ gets both the requested type and INFINITY_JAR_TILE, so the lambda is
        // only wired to the jar's own entity type.
        return level.f_46443_
                ? null
                : m_152132_(type, Content.INFINITY_JAR_TILE.get(),
                (ticking, at, blockState, tile) -> InfinityJarBlockEntity.tick(
                        ticking, at, blockState, tile));
    }

    @Override
    public VoxelShape m_5940_(
            final BlockState state, final BlockGetter level, final BlockPos pos, final CollisionContext context)
    {
        // Box coordinates run 3 to 13 on both horizontal axes and 0 to 12 vertically, giving a
        // centred column 10 units wide and 12 high.
        return Block.m_49796_(3.0D, 0.0D, 3.0D, 13.0D, 12.0D, 13.0D);
    }

    @Override
    public InteractionResult m_6227_(final BlockState state, final Level level, final BlockPos pos, final Player player,
            final InteractionHand hand, final BlockHitResult hit)
    {
        final ItemStack stack = player.m_21120_(hand);
        if(stack.m_41720_() instanceof StoredAspectItem source)
        {
            final AspectAmounts values = source.storedAspects(stack);
            // An item that holds no aspects gives PASS like any other item, so only a non-empty
            // store can change the selection.
            if(values.isEmpty())
            {
                return InteractionResult.PASS;
            }
            // The selection is applied only when f_46443_ is false and the position really holds a
            // jar entity, but the returned result is still built from f_46443_ on both sides.
            if(!level.f_46443_ && level.m_7702_(pos) instanceof final InfinityJarBlockEntity tile)
            {
                // Only the first aspect yielded by the iterator is used, so with several stored
                // aspects the choice follows AspectAmounts' iteration order.
                tile.select(values.aspects().iterator().next());
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        // Any item that is not a StoredAspectItem, including an empty hand, leaves the click
        // unhandled.
        return InteractionResult.PASS;
    }

    @Override
    public void m_214162_(final BlockState state, final Level level, final BlockPos pos, final RandomSource random)
    {
        InfinityJarEffects.animate(level, pos, random);
    }
}
