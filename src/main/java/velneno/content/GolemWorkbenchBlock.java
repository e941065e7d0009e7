/*
 * Workbench block whose GolemWorkbenchBlockEntity ticks only on the server. A right-click with an
 * upgrade item on a horizontal side fills that side's empty socket, and any other right-click
 * opens the workbench menu. Replacing the block with a different one drops the entity's contents
 * first.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public final class GolemWorkbenchBlock extends BaseEntityBlock {
    public GolemWorkbenchBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60978_(2.5F).m_60955_());
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new GolemWorkbenchBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker, so GolemWorkbenchBlockEntity.tick only runs with a server
        // level; the helper also returns null when the type is not the workbench's.
        return level.f_46443_ ? null : m_152132_(type, Content.GOLEM_WORKBENCH_TILE.get(), GolemWorkbenchBlockEntity::tick);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!(level.m_7702_(pos) instanceof GolemWorkbenchBlockEntity tile)) return InteractionResult.PASS;
        ItemStack held = player.m_21120_(hand);
        // An upgrade goes into the socket of the side it is used on (north, south, west, east)
        if (held.m_41720_() instanceof WorkbenchUpgradeItem) {
            // Face values run down 0, up 1, north 2, south 3, west 4, east 5. So the east face
            // gives socket 3, and the top or bottom gives a negative socket.
            int socket = hit.m_82434_().m_122411_() - 2;
            // A filled socket (0 or above) also fails, so clicking never replaces an installed
            // upgrade.
            if (socket < 0 || tile.upgrade(socket) >= 0) return InteractionResult.FAIL;
            // Only the server installs and takes the item; the client still returns success so the
            // hand swings.
            if (!level.f_46443_) {
                tile.install(socket, held);
                if (!player.m_150110_().f_35937_) held.m_41774_(1);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        if (!level.f_46443_ && player.m_36326_()) {
            // The position is sent with the open request so the client-side menu is built for the
            // same workbench.
            NetworkHooks.openScreen((ServerPlayer) player, new SimpleMenuProvider(
                    (id, inv, menuPlayer) -> new GolemWorkbenchMenu(id, inv, pos),
                    Component.m_237115_("block.velneno.golem_workbench")), pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean movedByPiston) {
        // Only a change to another block drops anything, and dropping must come before super,
        // which removes the block entity.
        if (!state.m_60713_(next.m_60734_()) && level.m_7702_(pos) instanceof GolemWorkbenchBlockEntity tile) tile.dropContents();
        super.m_6810_(state, level, pos, next, movedByPiston);
    }
}
