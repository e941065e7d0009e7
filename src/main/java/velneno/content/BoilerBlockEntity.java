/*
 * Runs the boiler, which holds one fuel slot, a fluid tank and a map of accumulated essentia per
 * aspect, all driven by a BoilerCycle. Every outputInterval server ticks, tick first pushes
 * essentia into the alembic column above. It then reads the tank fluid's aspects from
 * BoilerFluids, counts adjacent bellows and advances the cycle, which pulls fuel through
 * consumeFuel. When the cycle reports a finished batch, BATCH units are drained; if all of them
 * came out, the fluid's aspects join the essentia and block event 1 is sent, which the client
 * turns into a sound and ten ticks of vent effects. Cycle state, tank, essentia and smeltTime
 * persist in NBT.
 */
package velneno.content;

import velneno.api.AspectReadingProvider;
import velneno.api.EssentiaDistillery;
import velneno.client.BoilerEffects;
import velneno.logic.AspectReading;
import velneno.logic.BoilerCycle;
import velneno.logic.BoilerOutput;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.items.IItemHandlerModifiable;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.AspectNbt;
import tc4revival.aspect.TCAspects;
import tc4revival.content.AlchemyFurnaceBlockEntity;
import tc4revival.content.AlembicBlockEntity;
import tc4revival.content.BellowsBlockEntity;
import tc4revival.content.RevealedAspectContainer;
import tc4revival.content.TCItems;

public final class BoilerBlockEntity extends InventoryBlockEntity implements EssentiaDistillery, AspectReadingProvider, RevealedAspectContainer {
    private final BoilerCycle cycle = new BoilerCycle();
    /**
     * Insertion-ordered, so iteration follows the order in which aspects were first added, for
     * revealedAspects and for distribution alike.
     */
    private final Map<Aspect, Integer> essentia = new LinkedHashMap<>();
    public final FluidTank tank = new FluidTank(BoilerCycle.FLUID_CAPACITY) {
        // Every fill or drain, including FluidUtil transfers from the block interaction and the
        // batch drain in tick, triggers a sync.
        @Override
        protected void onContentsChanged() {
            BoilerBlockEntity.this.sync();
        }
    };
    /**
     * Not final, because invalidateCaps ends this instance for good and reviveCaps has to build a
     * new one.
     */
    private LazyOptional<IFluidHandler> fluid = LazyOptional.of(() -> tank);
    private int ticks;
    /**
     * Recomputed on every server tick from the fluid contents and bellows count; 100 holds only
     * until the first tick or a load.
     */
    private int smeltTime = 100;
    /**
     * Client-only countdown set by block event 1; each client tick while it is positive runs one
     * vent effect.
     */
    private int clientVenting;

    public BoilerBlockEntity(BlockPos pos, BlockState state) {
        super(Content.BOILER_TILE.get(), pos, state, 1);
    }

    @Override
    protected boolean accepts(int slot, ItemStack stack) {
        // Only stacks with a positive fuel time from the alchemy furnace's table may enter the
        // slot, the same test consumeFuel uses.
        return AlchemyFurnaceBlockEntity.fuelTime(stack) > 0;
    }

    public IItemHandlerModifiable fuelInventory() {
        return inventory;
    }

    public BoilerCycle.State process() {
        return cycle.state();
    }

    public int smeltTime() {
        return smeltTime;
    }

    @Override
    public boolean m_7531_(int id, int value) {
        // Event 1: steam vent burst on the client
        if (id == 1) {
            if (f_58857_ != null && f_58857_.f_46443_) {
                // Ten client ticks of vent effects follow, with a quiet sound whose pitch lies
                // between 1.0 and 1.1. The event is reported handled on the server too, where
                // nothing else happens.
                clientVenting = 10;
                f_58857_.m_7785_(f_58858_.m_123341_() + 0.5D, f_58858_.m_123342_() + 0.5D, f_58858_.m_123343_() + 0.5D,
                        SoundEvents.f_11937_, SoundSource.BLOCKS, 0.1F, 1F + f_58857_.f_46441_.m_188501_() * 0.1F, false);
            }
            return true;
        }
        return super.m_7531_(id, value);
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, BoilerBlockEntity tile) {
        if (tile.clientVenting > 0) {
            tile.clientVenting--;
            BoilerEffects.vent(level, pos);
        }
    }

    @Override
    public int burnTime() {
        return cycle.state().burn();
    }

    @Override
    public void burnTime(int burnTime) {
        BoilerCycle.State state = cycle.state();
        // Keeps cook and boosted and raises currentBurn to at least the new burn. With currentBurn
        // 200, burnTime(400) stores 400 for both, while burnTime(50) keeps currentBurn at 200.
        cycle.restore(new BoilerCycle.State(burnTime, Math.max(state.currentBurn(), burnTime), state.cook(), state.boosted()));
        sync();
    }

    @Override
    public boolean speedBoosted() {
        return cycle.state().boosted();
    }

    @Override
    public void speedBoosted(boolean boosted) {
        BoilerCycle.State state = cycle.state();
        cycle.restore(new BoilerCycle.State(state.burn(), state.currentBurn(), state.cook(), boosted));
        sync();
    }

    @Override
    public int storedEssentia() {
        // Summed as long and capped, so very large totals give Integer.MAX_VALUE instead of
        // wrapping to a negative int.
        return (int) Math.min(Integer.MAX_VALUE, essentia.values().stream().mapToLong(Integer::longValue).sum());
    }

    @Override
    public int essentiaCapacity() {
        return BoilerCycle.ESSENTIA_CAPACITY;
    }

    @Override
    public AspectAmounts revealedAspects() {
        AspectAmounts result = new AspectAmounts();
        // Built anew on each call from the map, rather than handing out the map itself.
        essentia.forEach(result::add);
        return result;
    }

    @Override
    public AspectReading aspectReading() {
        // Both capacity arguments are ESSENTIA_CAPACITY, and the second map is always empty.
        return new AspectReading(AspectReadings.map(revealedAspects()), Map.of(), BoilerCycle.ESSENTIA_CAPACITY,
                BoilerCycle.ESSENTIA_CAPACITY, false, true);
    }

    private BoilerCycle.Fuel consumeFuel() {
        ItemStack stack = stored(0);
        int burn = AlchemyFurnaceBlockEntity.fuelTime(stack);
        // For a non-fuel or empty slot, the cycle gets zero burn and the slot is left untouched.
        if (burn <= 0) return new BoilerCycle.Fuel(0, false);
        // Only alumentum sets the boosted flag for the burn it starts.
        boolean boosted = stack.m_150930_(TCItems.ALUMENTUM.get());
        ItemStack remainder = stack.hasCraftingRemainingItem() ? stack.getCraftingRemainingItem() : ItemStack.f_41583_;
        // One item is removed from a copy, and the copy is written back through the handler. If
        // that empties the stack, the crafting remainder takes the slot, so a single fuel item
        // with a container remainder leaves that container behind. If items remain, the remainder
        // is dropped at the boiler instead, because the slot is occupied.
        ItemStack next = stack.m_41777_();
        next.m_41774_(1);
        inventory.setStackInSlot(0, next.m_41619_() ? remainder : next);
        if (!next.m_41619_() && !remainder.m_41619_()) Block.m_49840_(f_58857_, f_58858_, remainder);
        return new BoilerCycle.Fuel(burn, boosted);
    }

    private void distribute() {
        // Alembics stacked directly above, up to five
        List<BoilerOutput.Vessel<Aspect>> vessels = new ArrayList<>();
        // Scans upward from one to five blocks above and stops at the first position that fails
        // m_46805_ or holds no alembic, so a gap ends the column. With alembics at +1, +2 and +4,
        // only two vessels are used.
        for (int offset = 1; offset <= 5; offset++) {
            BlockPos pos = f_58858_.m_6630_(offset);
            if (!f_58857_.m_46805_(pos) || !(f_58857_.m_7702_(pos) instanceof AlembicBlockEntity alembic)) break;
            vessels.add(new BoilerOutput.Vessel<>() {
                @Override
                public Aspect aspect() {
                    return alembic.aspect();
                }

                @Override
                public Aspect filter() {
                    return alembic.filter();
                }

                @Override
                public int amount() {
                    return alembic.amount();
                }

                @Override
                public boolean acceptOne(Aspect aspect) {
                    // A unit is accepted only if the alembic has room, its filter is unset or
                    // matches, and addToContainer returns 0.
                    return alembic.amount() < alembic.capacity()
                            && (alembic.filter() == null || alembic.filter().equals(aspect))
                            && alembic.addToContainer(aspect, 1) == 0;
                }
            });
        }
        // The Random is seeded from the level's random source, so picks vary between calls. A sync
        // follows only when distribute reports a positive count.
        if (BoilerOutput.distribute(essentia, vessels, new Random(f_58857_.f_46441_.m_188505_())) > 0) sync();
    }

    public static void tick(Level level, BlockPos pos, BlockState state, BoilerBlockEntity tile) {
        // All state changes below happen only on the server side.
        if (level.f_46443_) return;
        tile.ticks++;
        // Output runs before this tick's cycle step, and it is skipped entirely while no essentia
        // is stored.
        if (tile.ticks % tile.cycle.outputInterval() == 0 && !tile.essentia.isEmpty()) tile.distribute();
        // Snapshot used below so that m_6596_ is called only when the cycle state actually
        // changed.
        BoilerCycle.State before = tile.cycle.state();
        AspectAmounts aspects = BoilerFluids.aspects(tile.tank.getFluid());
        // aspects comes from the whole current fluid and is exactly what a finished batch adds;
        // its total is capped to int for the cycle.
        int contents = (int) Math.min(Integer.MAX_VALUE, aspects.total());
        // Bellows are counted on all six faces.
        int bellows = BellowsBlockEntity.count(level, pos, List.of(Direction.values()));
        tile.smeltTime = BoilerCycle.duration(contents, bellows);
        // Fuel access is passed as a callback, so fuel is consumed only when the cycle asks for
        // it. A true result means a batch has finished.
        if (tile.cycle.tick(tile.tank.getFluidAmount(), tile.storedEssentia(), contents, bellows, tile::consumeFuel)) {
            FluidStack drained = tile.tank.drain(BoilerCycle.BATCH, IFluidHandler.FluidAction.EXECUTE);
            // Essentia growth, the sync and block event 1 happen only when a full BATCH was
            // drained.
            if (drained.getAmount() == BoilerCycle.BATCH) {
                aspects.view().forEach((aspect, amount) -> tile.essentia.merge(aspect, amount, Integer::sum));
                tile.sync();
                // Event id 1 is the one m_7531_ handles on the client to start venting.
                level.m_7696_(pos, state.m_60734_(), 1, 0);
            }
        }
        if (!before.equals(tile.cycle.state())) tile.m_6596_();
        boolean lit = tile.burnTime() > 0;
        // The block state is rewritten only when LIT has to change, using flag 3.
        if (state.m_61143_(BoilerBlock.LIT) != lit) level.m_7731_(pos, state.m_61124_(BoilerBlock.LIT, lit), 3);
        // A sync at ticks 20, 40, 60 and so on keeps clients current even without other triggers.
        if (tile.ticks % 20 == 0) tile.sync();
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // Fluid access through the top face is refused; every other face shares the one tank.
        if (side == Direction.UP && cap == ForgeCapabilities.FLUID_HANDLER) {
            return LazyOptional.empty();
        }
        if (cap == ForgeCapabilities.FLUID_HANDLER) {
            // While m_58901_ is true, no handler is handed out.
            return m_58901_() ? LazyOptional.empty() : fluid.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        fluid.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        // A new LazyOptional replaces the invalidated one so capability queries work again.
        fluid = LazyOptional.of(() -> tank);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Tank", tank.writeToNBT(new CompoundTag()));
        AspectNbt.write(tag, revealedAspects());
        BoilerCycle.State state = cycle.state();
        tag.m_128405_("Burn", state.burn());
        tag.m_128405_("CurrentBurn", state.currentBurn());
        tag.m_128405_("Cook", state.cook());
        tag.m_128379_("Boosted", state.boosted());
        tag.m_128405_("SmeltTime", smeltTime);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        tank.readFromNBT(tag.m_128469_("Tank"));
        essentia.clear();
        // Cleared first so that aspects absent from the tag do not survive a reload.
        essentia.putAll(AspectNbt.read(tag, TCAspects.catalog()).amounts().view());
        // Missing int keys read as 0 and a missing boolean reads as false, so a tag without these
        // entries restores an idle cycle.
        cycle.restore(new BoilerCycle.State(tag.m_128451_("Burn"), tag.m_128451_("CurrentBurn"),
                tag.m_128451_("Cook"), tag.m_128471_("Boosted")));
        // Clamped to at least 1, so a tag without SmeltTime reads 0 and is stored as 1.
        smeltTime = Math.max(1, tag.m_128451_("SmeltTime"));
    }
}
