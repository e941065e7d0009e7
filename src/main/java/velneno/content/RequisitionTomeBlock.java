/*
 * Implements the requisition tome block, which carries FACING and POWERED in its state and keeps
 * its data in a RequisitionTomeBlockEntity. The interaction handler picks one outcome per click:
 * open an InventariumMenu screen, install a crystal eye, remove eyes or link a core with a casting
 * wand, or deposit the held stack through the input mirror. Replacement by another block hands
 * cleanup to the block entity's removed(). The ticker forwards to RequisitionTomeBlockEntity.tick,
 * which keeps POWERED equal to the entity's power.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import tc4revival.content.CastingWandItem;

public final class RequisitionTomeBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /**
     * POWERED is not set by the player; the block entity's server tick writes it whenever it
     * disagrees with ScribePower.
     */
    public static final BooleanProperty POWERED = BooleanProperty.m_61465_("powered");

    public RequisitionTomeBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60913_(3.0F, 10.0F).m_60955_().m_60918_(SoundType.f_56742_));
        // A freshly created state faces NORTH and is unpowered until the first server tick
        // corrects POWERED.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(POWERED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be added here, or the m_61124_ calls on them in the constructor and
        // in tick would fail.
        builder.m_61104_(FACING, POWERED);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        // Nothing happens where level.f_46443_ is set, or when the block entity is missing or of
        // another type; the same flag then feeds m_19078_.
        if (level.f_46443_ || !(level.m_7702_(pos) instanceof RequisitionTomeBlockEntity tome)) {
            return InteractionResult.m_19078_(level.f_46443_);
        }
        ItemStack held = player.m_21120_(hand);
        // Both flags are worked out before the screen check so that a wand or a depositable stack
        // can stop the screen from opening; deposits also needs mirror(0), which is null unless an
        // input eye resolves.
        boolean wand = held.m_41720_() instanceof CastingWandItem && player.m_36326_();
        boolean deposits = !wand && !held.m_41619_() && player.m_36326_() && tome.mirror(0) != null;
        // A wand held while m_6144_ is false still opens the screen when the tome is powered and
        // its core resolves; the linking message is reached only when this test fails, for example
        // while the tome is unpowered.
        if (tome.powered() && tome.core() != null && player instanceof ServerPlayer serverPlayer
            && !(held.m_41720_() instanceof CrystalEyeItem) && !(wand && player.m_6144_()) && !deposits) {
            // The pos is given to the menu and also sent as the screen's extra data, so the
            // client's menu can find the same tome.
            NetworkHooks.openScreen(serverPlayer,
                new SimpleMenuProvider((id, inventory, menuPlayer) ->
                    new InventariumMenu(id, inventory, pos),
                    Component.m_237115_("gui.velneno.requisition.title")), pos);
            return InteractionResult.CONSUME;
        }
        // installMirror reports failure by returning false, which is ignored here; the click then
        // does nothing.
        if (player.m_21120_(hand).m_41720_() instanceof CrystalEyeItem) {
            tome.installMirror(player, hand);
        } else if (player.m_21120_(hand).m_41720_() instanceof CastingWandItem && player.m_36326_()) {
            if (player.m_6144_()) {
                tome.removeMirrors(player);
                return InteractionResult.CONSUME;
            }
            // An existing link counts as success without a search; otherwise the nearest core must
            // accept linkMemory(pos), and an empty search shows the no_core message.
            boolean linked = tome.linkedCore() != null || InventariumBlockEntity.nearest(level, pos, true)
                .map(core -> core.linkMemory(pos)).orElse(false);
            player.m_5661_(Component.m_237115_(linked
                ? "message.velneno.scribe.linked" : "message.velneno.scribe.no_core"), true);
        } else if (!player.m_21120_(hand).m_41619_() && player.m_36326_() && tome.mirror(0) != null) {
            // deposit returns what was not stored, or a copy of the whole stack when nothing could
            // be stored, so the hand keeps exactly the leftover.
            player.m_21008_(hand, tome.deposit(player.m_21120_(hand)));
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState replacement, boolean moved) {
        // Cleanup runs only when the block becomes a different block, so the POWERED updates from
        // tick do not drop the eyes or cancel requests.
        if (!state.m_60713_(replacement.m_60734_())
            && level.m_7702_(pos) instanceof RequisitionTomeBlockEntity tome) {
            tome.removed();
        }
        super.m_6810_(state, level, pos, replacement, moved);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Always a full 16 by 16 by 16 box, whatever the state.
        return m_49796_(0.0, 0.0, 0.0, 16.0, 16.0, 16.0);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) {
        return 0;
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new RequisitionTomeBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // m_152132_ supplies the ticker only when the requested type is REQUISITION_TOME_TILE; the
        // lambda runs on both sides and tick splits them.
        return m_152132_(type, Content.REQUISITION_TOME_TILE.get(),
            (tickLevel, pos, blockState, tile) -> RequisitionTomeBlockEntity.tick(tickLevel, pos, blockState, tile));
    }
}
