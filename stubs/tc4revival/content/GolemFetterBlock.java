// Stand-in for tc4revival's golem fetter: a block that is powered while it gets a redstone signal.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class GolemFetterBlock extends Block {
    public static final BooleanProperty POWERED = BooleanProperty.m_61465_("powered");

    public GolemFetterBlock() {
        super(BlockBehaviour.Properties.m_284310_());
        m_49959_(f_49792_.m_61090_().m_61124_(POWERED, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(POWERED); }

    @Override public void m_6861_(BlockState state, Level level, BlockPos pos, Block from, BlockPos fromPos, boolean moving) {
        boolean powered = level.m_276867_(pos);
        if (powered != state.m_61143_(POWERED)) level.m_7731_(pos, state.m_61124_(POWERED, powered), 3);
    }
}
