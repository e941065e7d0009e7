// Stand-in for tc4revival's essentia reservoir: up to 256 essentia of any mix of aspects, connected on every side.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.AspectNbt;
import tc4revival.aspect.TCAspects;

public class EssentiaReservoirBlockEntity extends BlockEntity implements EssentiaSource, EssentiaTransport, RevealedAspectContainer {
    private AspectAmounts contents = new AspectAmounts();

    public EssentiaReservoirBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.type(state), pos, state); }

    public AspectAmounts revealedAspects() { return contents.copy(); }

    public boolean takeFromContainer(Aspect a, int n) {
        if (contents.amount(a) < n) return false;
        contents.add(a, -n);
        m_6596_();
        return true;
    }

    public boolean canInput(Direction side) { return true; }
    public boolean canOutput(Direction side) { return true; }
    public Aspect suctionType(Direction side) { return null; }
    public int suction(Direction side) { return contents.total() >= 256 ? 0 : 24; }
    public int minimumSuction() { return 24; }
    public Aspect essentiaType(Direction side) { return contents.isEmpty() ? null : contents.aspects().iterator().next(); }
    public int essentiaAmount(Direction side) { var a = essentiaType(side); return a == null ? 0 : contents.amount(a); }
    public int takeEssentia(Aspect a, int n, Direction side) { return takeFromContainer(a, n) ? n : 0; }

    public int addEssentia(Aspect a, int n, Direction side) {
        int added = (int) Math.max(0, Math.min(n, 256 - contents.total()));
        if (added > 0) { contents.add(a, added); m_6596_(); }
        return added;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, EssentiaReservoirBlockEntity tile) {
        if (level.f_46443_ || level.m_46467_() % 5 != 0) return;
        for (Direction side : Direction.values()) {
            if (tile.suction(side) == 0) return;
            Aspect taken = EssentiaTransport.pull(tile, side, null);
            if (taken != null) tile.addEssentia(taken, 1, side);
        }
    }

    @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); AspectNbt.write(tag, contents); }
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); contents = AspectNbt.read(tag, TCAspects.catalog()).amounts(); }
}
