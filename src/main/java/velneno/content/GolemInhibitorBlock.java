/*
 * Declares a block backed by a GolemInhibitorBlockEntity, which the factory override creates for
 * each position. The ticker override supplies a ticker only when level.f_46443_ is false, matched
 * against Content.INHIBITOR_TILE and delegating to the entity's static tick. Using the block with
 * a CastingWandItem in hand toggles the entity's omitLinked flag. It then sends a message key
 * chosen from the flag's new value.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import tc4revival.content.CastingWandItem;

/** Golem inhibitor; an operator with a casting wand toggles whether linked golems are exempt. */
public final class GolemInhibitorBlock extends BaseEntityBlock {
    public GolemInhibitorBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60978_(1.5F).m_60955_());
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new GolemInhibitorBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Returning null here means no ticker at all when f_46443_ is true.
        return level.f_46443_ ? null : m_152132_(type, Content.INHIBITOR_TILE.get(),
                (tickLevel, tickPos, tickState, tickEntity) -> GolemInhibitorBlockEntity.tick(tickLevel, tickPos, tickState, tickEntity));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Any item other than a casting wand yields PASS, so the block does nothing else for that
        // use.
        if (!(player.m_21120_(hand).m_41720_() instanceof CastingWandItem)) return InteractionResult.PASS;
        // Toggling needs f_46443_ false, m_36326_ true for the player, and an inhibitor entity at
        // pos. The message reads omitLinked after toggle, so it reports the new setting.
        if (!level.f_46443_ && player.m_36326_()
                && level.m_7702_(pos) instanceof GolemInhibitorBlockEntity inhibitor) {
            inhibitor.toggle();
            player.m_5661_(Component.m_237115_(inhibitor.omitLinked
                    ? "message.velneno.inhibitor.exempt"
                    : "message.velneno.inhibitor.only_linked"), true);
        }
        // The result depends only on f_46443_, so a wand use gives the same result whether or not
        // the toggle ran.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
