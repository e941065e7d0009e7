/*
 * A chest-like block with a facing direction, whose block entity holds its storage, ticks through
 * the chest's own ticker and opens a menu on interaction. On the server, an interaction with an
 * ordinary held item first calls trade and then opens the menu in trading mode. Holding a filter
 * or casting wand skips the trade and opens the same menu in configuration mode. The placing
 * player is passed to allow, comparator output is read from the block entity's storage, and
 * contents are dropped when the block gives way to a different block.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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

public final class EagerChestBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public EagerChestBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60978_(2.5F).m_60918_(SoundType.f_56736_));
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(FACING); }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Facing comes only from the placement context's direction, so every newly placed chest is
        // oriented relative to how its placer was facing.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Coordinates are in sixteenths of a block, so the box is 14 by 14 by 14, leaving a
        // one-sixteenth gap on each horizontal side and two sixteenths above.
        return m_49796_(1.0D, 0.0D, 1.0D, 15.0D, 14.0D, 15.0D);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Drawing is left to a block-entity renderer rather than a static block model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new EagerChestBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The lambda is offered only for the EAGER_TILE type, so block entities of any other type
        // get no ticker from this block.
        return m_152132_(type, Content.EAGER_TILE.get(),
                (lvl, pos, st, tile) -> EagerChestBlockEntity.tick(lvl, pos, st, tile));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // All work happens only when f_46443_ is false and the block entity at pos really is an
        // EagerChestBlockEntity; otherwise nothing opens.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof EagerChestBlockEntity tile) {
            // Holding a filter or wand opens the filter configuration instead of trading
            boolean config = player.m_21120_(hand).m_41720_() instanceof FilterItem
                    || player.m_21120_(hand).m_41720_() instanceof CastingWandItem;
            // The trade runs before the menu is built, so the opened screen already shows the
            // state after trading.
            if (!config) tile.trade(player);
            SimpleMenuProvider provider = new SimpleMenuProvider(
                    (id, inv, menuPlayer) -> new EagerChestMenu(id, inv, tile, config),
                    tile.m_5446_());
            // The cast holds because this branch only runs when f_46443_ is false; the screen data
            // carries the position and then the config flag, so the reading side must read them in
            // that order.
            NetworkHooks.openScreen((ServerPlayer) player, provider, buf -> {
                buf.m_130064_(pos); buf.writeBoolean(config);
            });
        }
        // The result depends only on f_46443_, so it is the same whether or not a tile was found.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity entity, ItemStack stack) {
        if (!level.f_46443_ && entity instanceof Player player
                && level.m_7702_(pos) instanceof EagerChestBlockEntity tile) {
            // Only a placing Player is granted access; other living entities that place the block
            // are ignored.
            tile.allow(player, true);
        }
    }

    @Override public boolean m_7278_(BlockState state) { return true; }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        // Comparator strength is derived from the storage handler's fill level, falling back to 0
        // when no matching block entity exists.
        return level.m_7702_(pos) instanceof EagerChestBlockEntity tile
                ? ItemHandlerHelper.calcRedstoneFromInventory(tile.storage()) : 0;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // Changes that keep the same block, such as a new facing, keep the contents; only a switch
        // to another block drops them.
        if (!state.m_60713_(next.m_60734_()) && level.m_7702_(pos) instanceof EagerChestBlockEntity tile) {
            tile.dropContents();
            level.m_46717_(pos, this);
        }
        // The parent call comes after the drop so the block entity is still present while its
        // contents are spilled.
        super.m_6810_(state, level, pos, next, moving);
    }
}
