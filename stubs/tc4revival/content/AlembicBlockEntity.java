// Stand-in for tc4revival's alembic: takes distilled essentia from below and offers it to tubes on its sides.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public class AlembicBlockEntity extends EssentiaVessel.Holder {
    public AlembicBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    public int capacity() { return 32; }
    public boolean canInput(Direction side) { return false; }
    public boolean canOutput(Direction side) { return side.m_122434_().m_122479_(); }
    public int suction(Direction side) { return 0; }
    public int minimumSuction() { return 0; }
}
