// Stand-in for tc4revival's essentia tube: takes on its neighbours' suction and moves essentia towards the strongest.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;

public class EssentiaTubeBlockEntity extends BlockEntity implements EssentiaTransport, RevealedAspectContainer {
    private Aspect aspect, suctionType;
    private int amount, suction;

    public EssentiaTubeBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.type(state), pos, state); }

    public boolean canInput(Direction side) { return true; }
    public boolean canOutput(Direction side) { return true; }
    public Aspect suctionType(Direction side) { return suctionType; }
    public int suction(Direction side) { return suction; }
    public int minimumSuction() { return 0; }
    public Aspect essentiaType(Direction side) { return amount > 0 ? aspect : null; }
    public int essentiaAmount(Direction side) { return amount; }

    public int takeEssentia(Aspect a, int n, Direction side) {
        if (amount == 0 || !a.equals(aspect)) return 0;
        int taken = Math.min(n, amount);
        amount -= taken;
        m_6596_();
        return taken;
    }

    public int addEssentia(Aspect a, int n, Direction side) {
        if (amount > 0 && !a.equals(aspect)) return 0;
        int added = Math.min(n, 8 - amount);
        aspect = a;
        amount += added;
        m_6596_();
        return added;
    }

    public AspectAmounts revealedAspects() { return amount > 0 ? new AspectAmounts().add(aspect, amount) : new AspectAmounts(); }

    public static void tick(Level level, BlockPos pos, BlockState state, EssentiaTubeBlockEntity tube) {
        if (level.f_46443_) return;
        tube.suction = 0;
        tube.suctionType = null;
        for (Direction side : Direction.values()) {
            BlockPos next = pos.m_121945_(side);
            if (!level.m_46805_(next) || !(level.m_7702_(next) instanceof EssentiaTransport other)
                    || !other.canInput(side.m_122424_())) continue;
            int wanted = other.suction(side.m_122424_()) - 1;
            Aspect type = other.suctionType(side.m_122424_());
            if (wanted > tube.suction && (type == null || tube.amount == 0 || type.equals(tube.aspect))) {
                tube.suction = wanted;
                tube.suctionType = type;
            }
        }
        if (tube.suction <= 0 || tube.amount >= 8) return;
        for (Direction side : Direction.values()) {
            Aspect taken = EssentiaTransport.pull(tube, side, tube.amount > 0 ? tube.aspect : tube.suctionType);
            if (taken != null) { tube.addEssentia(taken, 1, side); return; }
        }
    }

    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (aspect != null) tag.m_128359_("Aspect", aspect.tag());
        tag.m_128405_("Amount", amount);
    }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        aspect = TCAspects.catalog().find(tag.m_128461_("Aspect")).orElse(null);
        amount = tag.m_128451_("Amount");
    }
}
