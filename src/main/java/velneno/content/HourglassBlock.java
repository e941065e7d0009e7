/*
 * Runs a small redstone hourglass block in a plain and a magic variant, picked by a constructor
 * flag, and hands all timing to HourglassBlockEntity and its timer. The block reads that timer for
 * its redstone and comparator output. When a neighbour changes, it either breaks itself for lack
 * of support or passes fresh neighbour power to the tile. Right-clicks and wand use both go
 * through interact. On the server, interact opens the configuration menu (magic), steps the
 * duration by five seconds (plain), or flips the timer. Replacing the block with a different block
 * notifies neighbours so they stop seeing its output.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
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
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.content.CastingWandItem;

import thaumcraft.api.wands.IWandable;

/** Redstone hourglass timer; the magic variant opens a configuration screen. */
public final class HourglassBlock extends BaseEntityBlock implements IWandable {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /**
     * Bounds run from 5.6 to 10.4 on both horizontal axes and from 0 to 6.4 vertically, a small
     * column centred on 8.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(5.6, 0, 5.6, 10.4, 6.4, 10.4);
    /**
     * Fixed at construction. It picks the sound type, decides whether configuring opens the menu
     * or steps the seconds, and blocks the plain configuring item on the magic variant.
     */
    public final boolean magic;

    public HourglassBlock(boolean magic) {
        super(BlockBehaviour.Properties.m_284310_().m_60978_(1f).m_60955_().m_60918_(magic ? SoundType.f_56743_ : SoundType.f_56736_));
        this.magic = magic;
        // The default state faces north, so any state built from it without placement still has a
        // FACING value.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(FACING); }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Facing is the reverse of the context's direction. Returning null refuses placement when
        // the same support rule used after neighbour updates fails here.
        BlockState state = m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
        return state.m_60710_(context.m_43725_(), context.m_8083_()) ? state : null;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockState below = level.m_8055_(pos.m_7495_());
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(below.m_60734_());
        // Support holds if the block below has a sturdy upward face, is one of two specific
        // vanilla blocks, or is registered under the thaumcraft namespace with "pedestal" in its
        // path. A null registry id skips that last test.
        return below.m_60783_(level, pos.m_7495_(), Direction.UP)
                || below.m_60713_(Blocks.f_50058_)
                || below.m_60713_(Blocks.f_50141_)
                || id != null && id.m_135827_().equals("thaumcraft") && id.m_135815_().contains("pedestal");
    }

    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return SHAPE; }
    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.ENTITYBLOCK_ANIMATED; }
    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new HourglassBlockEntity(pos, state); }
    @Override public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The ticker is only returned when the requested type is the hourglass tile type, so the
        // cast inside tick is guarded.
        return m_152132_(type, Content.HOURGLASS_TILE.get(),
                (lvl, pos, st, entity) -> HourglassBlockEntity.tick(lvl, pos, st, entity));
    }
    @Override public boolean m_7899_(BlockState state) { return true; }
    @Override public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        // Sides on FACING's axis output nothing. The other horizontal pair and the vertical pair
        // get the timer's signal, and a missing or foreign tile gives 0.
        if (side.m_122434_() == state.m_61143_(FACING).m_122434_()) return 0;
        return level.m_7702_(pos) instanceof HourglassBlockEntity tile ? tile.timer.signal() : 0;
    }
    @Override public boolean m_7278_(BlockState state) { return true; }
    @Override public int m_6782_(BlockState state, Level level, BlockPos pos) {
        return level.m_7702_(pos) instanceof HourglassBlockEntity tile ? tile.timer.comparator() : 0;
    }
    @Override public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean moving) {
        // Neighbour handling is server-only, because refreshInput and breaking must not run on the
        // client copy.
        if (level.f_46443_) return;
        // Losing support breaks the block. Otherwise the tile re-reads power, which lets a level
        // change reach the timer between ticks.
        if (!state.m_60710_(level, pos)) level.m_46961_(pos, true);
        else if (level.m_7702_(pos) instanceof HourglassBlockEntity tile) tile.refreshInput();
    }
    @Override public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState replacement, boolean moving) {
        super.m_6810_(state, level, pos, replacement, moving);
        // A state change within this same block, such as a facing change, skips the extra
        // notifications. Only a different replacing block triggers both neighbour updates.
        if (!state.m_60713_(replacement.m_60734_())) {
            level.m_46672_(pos, this);
            level.m_46717_(pos, this);
        }
    }

    @Override public InteractionResult onWandUseFirst(ItemStack wand, UseOnContext context) {
        // A wand use without a player has nothing to interact with, so it passes.
        if (context.m_43723_() == null) return InteractionResult.PASS;
        return interact(context.m_43725_(), context.m_8083_(), context.m_43723_(), true);
    }
    @Override public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The configure flag is set by any CastingWandItem on either variant, or by the specific
        // vanilla item only when the block is not magic. Any other held item flips the timer.
        return interact(level, pos, player, !magic && player.m_21120_(hand).m_150930_(Items.f_42398_) || player.m_21120_(hand).m_41720_() instanceof CastingWandItem);
    }

    private InteractionResult interact(Level level, BlockPos pos, Player player, boolean configure) {
        // A player failing the m_36326_ check gets FAIL on both sides, and nothing changes.
        if (!player.m_36326_()) return InteractionResult.FAIL;
        if (!level.f_46443_ && level.m_7702_(pos) instanceof HourglassBlockEntity tile) {
            // This branch runs only off the client, where the player is cast to ServerPlayer to
            // open the menu on the tile.
            if (magic && configure) NetworkHooks.openScreen((ServerPlayer) player, tile, pos);
            else if (configure) {
                // Seconds step by 5 and wrap: a 55 s target becomes 60, and any target of 60 s or
                // more resets to 5. The message reports target() / 20 after the change.
                tile.timer.setSeconds(tile.timer.target() / 20 >= 60 ? 5 : tile.timer.target() / 20 + 5);
                tile.changed();
                player.m_5661_(Component.m_237110_("message.velneno.hourglass.seconds", tile.timer.target() / 20), true);
            } else tile.flip();
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
