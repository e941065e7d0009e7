// Stand-in for tc4revival's metal grate: opened and closed by hand.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public class MetalGrateBlock extends Block {
    public static final BooleanProperty CLOSED = BooleanProperty.m_61465_("closed");

    public MetalGrateBlock() {
        super(BlockBehaviour.Properties.m_284310_());
        m_49959_(f_49792_.m_61090_().m_61124_(CLOSED, true));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(CLOSED); }

    @Override public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_) level.m_7731_(pos, state.m_61124_(CLOSED, !state.m_61143_(CLOSED)), 3);
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
