/*
 * Places the golem taskmaster, which creates its block entity and ticks it only on the server. A
 * player holding a casting wand can link it to a nearby Inventarium, and a chat message reports
 * the result. When the block is replaced by a different block, it removes its position from the
 * linked core's memory before normal removal runs.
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

public final class GolemTaskmasterBlock extends BaseEntityBlock {
    public GolemTaskmasterBlock() { super(BlockBehaviour.Properties.m_284310_().m_60978_(1.5f).m_60955_()); }
    @Override public BlockEntity m_142194_(BlockPos position, BlockState state) { return new GolemTaskmasterBlockEntity(position, state); }
    /**
     * Clients get no ticker, and the server ticker forwards to the block entity's static tick.
     */
    @Override public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) { return level.f_46443_ ? null : m_152132_(type, Content.TASKMASTER_TILE.get(), (tickLevel, position, tickState, master) -> GolemTaskmasterBlockEntity.tick(tickLevel, position, tickState, master)); }
    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    @Override public InteractionResult m_6227_(BlockState state, Level level, BlockPos position, Player player, InteractionHand hand, BlockHitResult hit) {
        // Any other held item passes, so its normal use goes ahead.
        if (!(player.m_21120_(hand).m_41720_() instanceof CastingWandItem)) return InteractionResult.PASS;
        // links to the nearest Inventarium unless already linked
        if (!level.f_46443_ && player.m_36326_() && level.m_7702_(position) instanceof GolemTaskmasterBlockEntity master) {
            // When a core is already linked, no search is made and success is reported. Otherwise
            // the result of linkMemory decides, and the result is false when no Inventarium is
            // found.
            boolean linked = master.linkedCore() != null || InventariumBlockEntity.nearest(level, position, true).map(core -> core.linkMemory(position)).orElse(false);
            player.m_5661_(Component.m_237115_(linked ? "message.velneno.scribe.linked" : "message.velneno.scribe.no_core"), true);
        }
        // Returns success on the client and consume on the server.
        return InteractionResult.m_19078_(level.f_46443_);
    }
    @Override public void m_6810_(BlockState state, Level level, BlockPos position, BlockState next, boolean moved) {
        // A state change that keeps the same block leaves the link in place. The core is only
        // touched if its position is loaded and still holds an Inventarium.
        if (!state.m_60713_(next.m_60734_()) && level.m_7702_(position) instanceof GolemTaskmasterBlockEntity master && master.linkedCore() != null && level.m_46805_(master.linkedCore()) && level.m_7702_(master.linkedCore()) instanceof InventariumBlockEntity core) core.unlinkMemory(position);
        super.m_6810_(state, level, position, next, moved);
    }
}
