// Stand-in for tc4revival's EssentiaVessel: a container of one aspect of essentia (jars, alembics).
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;

public interface EssentiaVessel {
    Aspect aspect();
    int amount();
    int capacity();
    boolean accepts(Aspect aspect);
    boolean acceptsPhials();
    int addToContainer(Aspect aspect, int amount); // returns what did not fit

    // The shared bookkeeping of jars and alembics: one aspect, an optional filter, an amount.
    abstract class Holder extends BlockEntity implements EssentiaVessel, EssentiaSource, EssentiaTransport, RevealedAspectContainer {
        protected Aspect aspect, filter;
        protected int amount;

        protected Holder(BlockPos pos, BlockState state) { super(TCArcane.type(state), pos, state); }

        public Aspect aspect() { return amount > 0 ? aspect : null; }
        public Aspect filter() { return filter; }
        public void filter(Aspect filter) { this.filter = filter; changed(); }
        public int amount() { return amount; }
        public boolean accepts(Aspect a) { return a != null && (filter == null || filter.equals(a)) && (amount == 0 || a.equals(aspect)); }
        public boolean acceptsPhials() { return true; }

        public int addToContainer(Aspect a, int n) {
            if (!accepts(a)) return n;
            int added = Math.max(0, Math.min(n, capacity() - amount));
            if (added > 0) { aspect = a; amount += added; changed(); }
            return n - added;
        }

        public boolean takeFromContainer(Aspect a, int n) {
            if (a == null || amount < n || !a.equals(aspect)) return false;
            amount -= n;
            if (amount == 0) aspect = null;
            changed();
            return true;
        }

        public AspectAmounts revealedAspects() { return amount > 0 ? new AspectAmounts().add(aspect, amount) : new AspectAmounts(); }
        public Aspect suctionType(Direction side) { return filter != null ? filter : aspect(); }
        public Aspect essentiaType(Direction side) { return aspect(); }
        public int essentiaAmount(Direction side) { return amount; }
        public int takeEssentia(Aspect a, int n, Direction side) { return canOutput(side) && takeFromContainer(a, n) ? n : 0; }
        public int addEssentia(Aspect a, int n, Direction side) { return canInput(side) ? n - addToContainer(a, n) : 0; }

        protected void changed() {
            m_6596_();
            if (f_58857_ != null) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }

        @Override protected void m_183515_(CompoundTag tag) {
            super.m_183515_(tag);
            if (aspect != null) tag.m_128359_("Aspect", aspect.tag());
            if (filter != null) tag.m_128359_("AspectFilter", filter.tag());
            tag.m_128405_("Amount", amount);
        }

        @Override public void m_142466_(CompoundTag tag) {
            super.m_142466_(tag);
            aspect = TCAspects.catalog().find(tag.m_128461_("Aspect")).orElse(null);
            filter = TCAspects.catalog().find(tag.m_128461_("AspectFilter")).orElse(null);
            amount = tag.m_128451_("Amount");
        }
    }
}
