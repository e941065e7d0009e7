/*
 * Implements a pointer block that must sit on a Content.SCRIBE block and whose
 * ScribePointerBlockEntity holds a single LocationLink item. Placement is refused and an existing
 * pointer breaks when the block below is not a scribe. An empty hand takes the stored link out;
 * holding a LocationLink item puts one in. Replacing the block with another drops what the entity
 * holds.
 */
package velneno.content;

import velneno.api.LocationLink;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class ScribePointerBlock extends BaseEntityBlock {
    public ScribePointerBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60978_(1.5F).m_60955_());
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockState state = m_49966_();
        // Returning null refuses the placement when the support check fails.
        return m_7898_(state, context.m_43725_(), context.m_8083_()) ? state : null;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos position) {
        // Support means the block at position.m_7495_() is Content.SCRIBE, nothing else.
        return level.m_8055_(position.m_7495_()).m_60713_(Content.SCRIBE.get());
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos position, Block source,
                                BlockPos sourcePos, boolean moved) {
        // The block is broken with m_46961_ only on the server and only when the position below is
        // loaded, so an unloaded neighbour never removes it.
        if (!level.f_46443_ && level.m_46805_(position.m_7495_())
            && !m_7898_(state, level, position)) {
            level.m_46961_(position, true);
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos position, Player player,
                                 InteractionHand hand, BlockHitResult result) {
        ItemStack held = player.m_21120_(hand);
        // PASS lets any other item, or a player with m_36326_ false, fall through to normal item
        // use.
        if (!player.m_36326_() || (!held.m_41619_() && !(held.m_41720_() instanceof LocationLink))) {
            return InteractionResult.PASS;
        }
        if (!level.f_46443_ && level.m_7702_(position) instanceof ScribePointerBlockEntity pointer) {
            // An empty hand takes the stored link; if the inventory cannot hold it, it is dropped
            // with m_36176_.
            if (held.m_41619_()) {
                ItemStack link = pointer.remove();
                if (!player.m_150109_().m_36054_(link)) {
                    player.m_36176_(link, false);
                }
            } else if (pointer.insert(held) && !player.m_150110_().f_35937_) {
                held.m_41774_(1);
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos position, BlockState replacement, boolean moved) {
        // As with the tome, contents drop only when a different block replaces this one.
        if (!state.m_60713_(replacement.m_60734_())
            && level.m_7702_(position) instanceof ScribePointerBlockEntity pointer) {
            pointer.drop();
        }
        super.m_6810_(state, level, position, replacement, moved);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos position,
                                        CollisionContext context) {
        // A 14 by 6 by 14 slab, inset by one unit on each horizontal side.
        return m_49796_(1.0, 0.0, 1.0, 15.0, 6.0, 15.0);
    }

    @Override
    public BlockEntity m_142194_(BlockPos position, BlockState state) {
        return new ScribePointerBlockEntity(position, state);
    }
}
