/*
 * Serves as either the thaumostatic controller or a pylon, set by the constructor flag, and
 * creates the matching block entity. Only the controller ticks, and only on the server. It also
 * answers wand use: a sneaking-style first use activates it, later uses on a side face cycle that
 * face's suction. Neighbour updates and block removal are forwarded so either block entity
 * revalidates, and removing a controller deactivates it.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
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

import thaumcraft.api.wands.IWandable;

/// Thaumostatic controller or pylon block; the controller is activated and configured with a wand.
public final class ThaumostaticBlock extends BaseEntityBlock implements IWandable {

    private final boolean controller;

    public ThaumostaticBlock(boolean controller) {
        super(BlockBehaviour.Properties.m_284310_().m_60913_(5, 10).m_60918_(SoundType.f_56743_).m_60999_());
        this.controller = controller;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return controller ? new ThaumostaticControllerBlockEntity(pos, state)
                : new ThaumostaticPylonBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client or for pylons.
        return !level.f_46443_ && controller ? m_152132_(type, Content.THAUMOSTATIC_CONTROLLER_TILE.get(),
                (l, p, s, t) -> ThaumostaticControllerBlockEntity.tick(l, p, s, t)) : null;
    }

    @Override
    public InteractionResult onWandUseFirst(ItemStack wand, UseOnContext context) {
        Player player = context.m_43723_();
        // Passes for pylons, when there is no player, when m_36326_ is false, or when the clicked
        // face is the top or bottom.
        if (!controller || player == null || !player.m_36326_() || context.m_43719_().m_122434_().m_122478_()) {
            return InteractionResult.PASS;
        }
        // The change happens only on the server and only if a controller entity sits at the
        // clicked position.
        if (player instanceof ServerPlayer serverPlayer
                && context.m_43725_().m_7702_(context.m_8083_()) instanceof ThaumostaticControllerBlockEntity controllerTile) {
            if (controllerTile.active()) {
                controllerTile.switchSuction(context.m_43719_());
                // The message reads back the type just switched to; true shows it above the hotbar
                // instead of in chat.
                serverPlayer.m_5661_(
                        Component.m_237110_("message.velneno.tower_suction",
                                controllerTile.suctionType(context.m_43719_()).displayName()), true);
                context.m_43725_().m_5594_(null, context.m_8083_(), SoundEvents.f_144243_,
                        SoundSource.BLOCKS, 0.5F, 0.9F + context.m_43725_().f_46441_.m_188501_() * 0.2F);
            } else {
                controllerTile.activate(serverPlayer, wand);
            }
        }
        // Success on the client and consume on the server, so the wand use counts as handled on
        // both sides.
        return InteractionResult.m_19078_(context.m_43725_().f_46443_);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos source, boolean moving) {
        if (level.f_46443_) {
            return;
        }
        BlockEntity tile = level.m_7702_(pos);
        if (tile instanceof ThaumostaticControllerBlockEntity controllerTile) {
            controllerTile.requireValidation();
        } else if (tile instanceof ThaumostaticPylonBlockEntity pylonTile) {
            pylonTile.requireValidation();
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Comparing blocks skips state-only changes of the same block, so only a real removal
        // deactivates the controller.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_ && level.m_7702_(pos) instanceof ThaumostaticControllerBlockEntity controllerTile) {
            controllerTile.deactivate();
        }
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_ && level.m_7702_(pos) instanceof ThaumostaticPylonBlockEntity pylonTile) {
            pylonTile.requireValidation();
        }
        // The parent call comes last because it removes the block entity that the checks above
        // look up.
        super.m_6810_(state, level, pos, newState, moving);
    }
}
