/*
 * Defines a directional block backed by a GreedyChestBlockEntity. The block creates that entity,
 * hooks the static GreedyChestBlockEntity.tick for the Content.GREEDY_TILE type, and opens a
 * GreedyChestMenu from the server-side branch of interaction. It also derives a comparator level
 * from the entity's storage and drops the entity's contents once the position holds a different
 * block. The configuration flag is chosen per interaction and sent both to the menu and in the
 * open-screen buffer.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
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
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.network.NetworkHooks;

import tc4revival.content.CastingWandItem;

public final class GreedyChestBlock extends BaseEntityBlock {
    /**
     * FACING is the only property registered in the state definition, so every state of this block
     * carries it.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public GreedyChestBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60978_(2.5f).m_60918_(SoundType.f_56736_));
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(GreedyChestBlock.FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(final StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(GreedyChestBlock.FACING);
    }

    @Override
    public BlockState m_5573_(final BlockPlaceContext context) {
        // Placement replaces the constructor's NORTH default with a direction derived from the
        // placement context.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public VoxelShape m_5940_(
        final BlockState state,
        final BlockGetter level,
        final BlockPos pos,
        final CollisionContext context
    ) {
        // The same fixed box comes back for every state, position and context, so FACING does not
        // change the shape.
        return Block.m_49796_(1, 0, 1, 15, 14, 15);
    }

    @Override
    public RenderShape m_7514_(final BlockState state) {
        // ENTITYBLOCK_ANIMATED leaves drawing of the block to a block entity renderer rather than
        // a block model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity m_142194_(final BlockPos pos, final BlockState state) {
        return new GreedyChestBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
        final Level level,
        final BlockState state,
        final BlockEntityType<T> type
    ) {
        // Each tick is forwarded to the static GreedyChestBlockEntity.tick, matched against the
        // registered Content.GREEDY_TILE type.
        return m_152132_(
            type,
            Content.GREEDY_TILE.get(),
            (l, pos, s, t) -> GreedyChestBlockEntity.tick(l, pos, s, t)
        );
    }

    @Override
    public InteractionResult m_6227_(
        final BlockState state,
        final Level level,
        final BlockPos pos,
        final Player player,
        final InteractionHand hand,
        final BlockHitResult hit
    ) {
        // Work runs only when f_46443_ is false and the entity at pos is a GreedyChestBlockEntity;
        // otherwise nothing opens and only the return below applies.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof final GreedyChestBlockEntity tile) {
            // Holding a filter or a wand opens the menu in configuration mode
            final boolean config = player.m_21120_(hand).m_41720_() instanceof FilterItem
                || player.m_21120_(hand).m_41720_() instanceof CastingWandItem;
            final SimpleMenuProvider provider = new SimpleMenuProvider(
                (id, inv, p) -> new GreedyChestMenu(id, inv, tile, config),
                tile.m_5446_()
            );
            // The buffer carries the position first and the config flag second, so whatever reads
            // it on the other side must read in that order.
            NetworkHooks.openScreen((ServerPlayer) player, provider, buf -> {
                buf.m_130064_(pos);
                buf.writeBoolean(config);
            });
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public boolean m_7278_(final BlockState state) {
        return true;
    }

    @Override
    public int m_6782_(final BlockState state, final Level level, final BlockPos pos) {
        // The signal comes from calcRedstoneFromInventory over the tile's storage, which gives 0
        // for an empty inventory; a missing or foreign entity also yields 0.
        return level.m_7702_(pos) instanceof final GreedyChestBlockEntity tile
            ? ItemHandlerHelper.calcRedstoneFromInventory(tile.storage()) : 0;
    }

    @Override
    public void m_6810_(
        final BlockState state,
        final Level level,
        final BlockPos pos,
        final BlockState next,
        final boolean moved
    ) {
        // Contents drop only when the next state belongs to another block, so a change that keeps
        // this block, such as a new FACING, leaves them in place.
        if (!state.m_60713_(next.m_60734_()) && level.m_7702_(pos) instanceof final GreedyChestBlockEntity tile) {
            tile.dropContents();
            level.m_46717_(pos, this);
        }
        // The superclass hook runs last, after the tile has already been read and emptied.
        super.m_6810_(state, level, pos, next, moved);
    }
}
