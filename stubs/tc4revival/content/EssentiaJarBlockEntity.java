// Stand-in for tc4revival's essentia jar: holds 64 essentia of one aspect, filled through a tube on top.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class EssentiaJarBlockEntity extends EssentiaVessel.Holder {
    public EssentiaJarBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    public int capacity() { return 64; }
    public boolean canInput(Direction side) { return side == Direction.UP; }
    public boolean canOutput(Direction side) { return side == Direction.UP; }
    public int suction(Direction side) { return amount >= capacity() ? 0 : minimumSuction(); }
    public int minimumSuction() { return filter != null ? 64 : 32; }

    public static void tick(Level level, BlockPos pos, BlockState state, EssentiaJarBlockEntity jar) {
        if (level.f_46443_ || level.m_46467_() % 5 != 0 || jar.amount >= jar.capacity()) return;
        var aspect = EssentiaTransport.pull(jar, Direction.UP, jar.suctionType(Direction.UP));
        if (aspect != null) jar.addToContainer(aspect, 1);
    }
}
