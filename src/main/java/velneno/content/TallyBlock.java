/*
 * Directional block with a block entity. Using it opens a menu, its block entity ticks on the
 * server only, and while LIT it emits a full redstone signal toward its facing side. Placement
 * faces the clicked side. Replacing it with another block drops the block entity's contents and
 * then updates all six neighbours so they see the signal stop.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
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
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public final class TallyBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;
    public final String kind;

    public TallyBlock(String kind) {
        super(BlockBehaviour.Properties.m_284310_().m_60913_(2.5F, 10.0F).m_60918_(SoundType.f_56736_));
        this.kind = kind;
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.DOWN).m_61124_(LIT, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, LIT);
    }

    @Override public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(FACING, context.m_43719_());
    }

    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new TallyBlockEntity(pos, state);
    }

    @Override public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker; the server gets one only when the requested type matches
        // TALLY_TILE.
        return level.f_46443_ ? null : m_152132_(type, Content.TALLY_TILE.get(), TallyBlockEntity::tick);
    }

    @Override public boolean m_7899_(BlockState state) { return true; }
    @Override public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        // Only the neighbour on the FACING side receives 15. For example, when facing NORTH the
        // query arrives with side SOUTH, whose opposite matches.
        return state.m_61143_(LIT) && state.m_61143_(FACING) == side.m_122424_() ? 15 : 0;
    }
    @Override public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        // Direct and weak signals are equal, so the block it points at is strongly powered and can
        // pass the signal on.
        return m_6378_(state, level, pos, side);
    }

    @Override public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        if (!player.m_36326_()) return InteractionResult.FAIL;
        // Holding a TallyLensItem returns PASS, so the item's own use handling runs instead of the
        // menu.
        if (player.m_21120_(hand).m_41720_() instanceof TallyLensItem) return InteractionResult.PASS;
        // The screen opens only on the server, with the position written as extra data for the
        // client menu.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof TallyBlockEntity tile)
            NetworkHooks.openScreen((ServerPlayer) player, tile, pos);
        // Returns SUCCESS on the client and CONSUME on the server.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moved) {
        // Contents drop only when a different block replaces this one, not on a state change such
        // as LIT toggling. The drop runs before super so the block entity still exists.
        if (!state.m_60713_(next.m_60734_()) && level.m_7702_(pos) instanceof TallyBlockEntity tile) tile.dropContents();
        super.m_6810_(state, level, pos, next, moved);
        // Uses the same block-change check; neighbours in all six directions are updated so any
        // signal they were receiving stops.
        if (!state.m_60713_(next.m_60734_()))
            for (Direction direction : Direction.values()) level.m_46672_(pos.m_121945_(direction), this);
    }
}
