/*
 * Runs a fluid tank whose behaviour comes from up to six glyphs, one per side, read into a rules
 * object. Each server tick it drains the consumption amount, siphons into neighbours, and on a
 * cooldown cycles through the sides to drink world fluid, pull from neighbouring handlers or milk
 * cows. It can also collect rain. The glyph array and rules must stay in step through refresh,
 * which also resets the tank capacity. The tank's fill and drain overrides apply the rules to
 * every handler call, including the block's own intake.
 */
package velneno.content;

import velneno.VelnenoConfig;
import velneno.compat.BotaniaApothecary;
import velneno.logic.LiquidSourceSearch;
import velneno.logic.TankGlyphs;

import java.util.ArrayList;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.MushroomCow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.IFluidBlock;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.fluids.capability.wrappers.BucketPickupHandlerWrapper;
import net.minecraftforge.fluids.capability.wrappers.FluidBlockWrapper;

public final class ThirstyTankBlockEntity extends InventoryBlockEntity {
    /**
     * Glyph ids indexed by Direction ordinal: 0 means empty and 1 to 9 means installed.
     */
    private int[] glyphs = new int[6];
    /**
     * Derived from glyphs; anything that changes the array must call refresh, or capacity and
     * behaviour go stale.
     */
    private TankGlyphs rules = TankGlyphs.from(glyphs);
    /**
     * Game time before which another rejection will not zap the player.
     */
    private long nextZap;

    /**
     * Works only on the server and at most once per 20 ticks. It deals 1 damage and plays a sound,
     * and returns true only when that zap happened.
     */
    public boolean rejectCapacityRemoval(Player player) {
        if (f_58857_ == null || f_58857_.f_46443_ || f_58857_.m_46467_() < nextZap) {
            return false;
        }
        nextZap = f_58857_.m_46467_() + 20L;
        player.m_6469_(f_58857_.m_269111_().m_269425_(), 1.0F);
        f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12089_, SoundSource.BLOCKS, 0.15F,
                1.7F);
        return true;
    }

    /**
     * Ticks until the next intake attempt; the tank waits 30 ticks after creation.
     */
    private int cooldown = 30;
    /**
     * Ticks since the last successful intake, capped at 601 so the test "> 600" stays reachable
     * without overflow.
     */
    private int idle;
    /**
     * Rotating side index, so each attempt starts with the side after the one tried last.
     */
    private int lastDirection;
    private int ticks;
    private int rain;

    /**
     * 16000 is only the starting capacity; refresh replaces it from the rules.
     */
    public final FluidTank tank = new FluidTank(16000) {
        @Override
        protected void onContentsChanged() {
            sync();
            // Notifies neighbours on the server so comparators read the new level.
            if (f_58857_ != null && !f_58857_.f_46443_) {
                f_58857_.m_46717_(f_58858_, m_58900_().m_60734_());
            }
        }

        @Override
        public int fill(FluidStack stack, FluidAction action) {
            // Refuses empty stacks and any fluid other than the one already held.
            if (stack.isEmpty() || !(isEmpty() || getFluid().isFluidEqual(stack))) {
                return 0;
            }
            int filled = super.fill(stack, action);
            // When voiding, it claims the whole stack so the excess is destroyed. For example,
            // with 15900 of 16000 held, filling 1000 stores 100 and still returns 1000.
            return rules.voiding() ? stack.getAmount() : filled;
        }

        @Override
        public FluidStack drain(int amount, FluidAction action) {
            return super.drain(rules.drainLimit(amount, getFluidAmount()), action);
        }
    };

    private LazyOptional<IFluidHandler> capability = LazyOptional.of(() -> tank);

    public ThirstyTankBlockEntity(BlockPos pos, BlockState state) {
        super(Content.THIRSTY_TANK_TILE.get(), pos, state, 0);
    }

    public int glyph(Direction side) {
        return glyphs[side.ordinal()];
    }

    public boolean install(Direction side, int glyph) {
        // Accepts only glyphs 1 to 9 on an empty side, and returns false otherwise.
        if (glyph < 1 || glyph > 9 || glyph(side) != 0) {
            return false;
        }
        glyphs[side.ordinal()] = glyph;
        refresh();
        sync();
        return true;
    }

    public int remove(Direction side) {
        int old = glyph(side);
        // Refuses removal of a capacity glyph (8) with -1 when the rules say the current amount
        // would not fit. For an empty side it returns 0.
        if (old == 8 && !rules.canRemoveCapacity(tank.getFluidAmount())) {
            return -1;
        }
        glyphs[side.ordinal()] = 0;
        refresh();
        sync();
        return old;
    }

    private void refresh() {
        rules = TankGlyphs.from(glyphs);
        tank.setCapacity(rules.capacity());
    }

    /**
     * Maps the fill level to 0 for empty and 1 to 15 otherwise. For example, 8000 of 16000 gives 1
     * + 7 = 8, and a full tank gives 15. The long cast keeps 14 × amount from overflowing.
     */
    public int comparator() {
        return tank.isEmpty() ? 0
                : 1 + (int) (14 * (long) tank.getFluidAmount() / tank.getCapacity());
    }

    private IFluidHandler neighbor(Direction dir) {
        BlockPos pos = f_58858_.m_121945_(dir);
        // Returns null for unloaded positions rather than loading the chunk.
        if (!f_58857_.m_46805_(pos)) {
            return null;
        }
        BlockEntity tile = f_58857_.m_7702_(pos);
        if (tile == null) {
            return null;
        }
        // Asks for the handler on the face pointing back at this tank, and falls back to the
        // Botania apothecary adapter when there is none.
        IFluidHandler handler = tile.getCapability(ForgeCapabilities.FLUID_HANDLER,
                dir.m_122424_()).orElse(null);
        return handler != null ? handler : BotaniaApothecary.of(tile);
    }

    private void siphon() {
        // Only sides with glyph 3 are targets, and only if a simulated fill of 1 mB of the current
        // fluid succeeds.
        ArrayList<IFluidHandler> targets = new ArrayList<>();
        for (Direction dir : Direction.values()) {
            if (glyph(dir) != 3) {
                continue;
            }
            IFluidHandler target = neighbor(dir);
            if (target != null && target != tank && !tank.isEmpty() && target.fill(
                    new FluidStack(tank.getFluid(), 1), FluidAction.SIMULATE) > 0) {
                targets.add(target);
            }
        }
        // The rules split the stored amount among the targets; a share of zero or less means
        // nothing moves.
        int share = rules.siphonShare(tank.getFluidAmount(), targets.size());
        if (share <= 0) {
            return;
        }
        for (IFluidHandler target : targets) {
            // Simulates the drain first and then removes only what the target really took, so no
            // fluid is lost on a partial fill.
            FluidStack offer = tank.drain(share, FluidAction.SIMULATE);
            int accepted = target.fill(offer, FluidAction.EXECUTE);
            if (accepted > 0) {
                tank.drain(Math.min(offer.getAmount(), accepted), FluidAction.EXECUTE);
            }
        }
    }

    /**
     * Pulls at most 1000 mB, from the first tank of the source whose fluid this tank accepts, and
     * makes one transfer per call.
     */
    private boolean pilfer(Direction dir) {
        IFluidHandler source = neighbor(dir);
        if (source == null || source == tank) {
            return false;
        }
        for (int i = 0; i < source.getTanks(); i++) {
            FluidStack sample = source.getFluidInTank(i);
            if (sample.isEmpty()) {
                continue;
            }
            FluidStack offer = source.drain(new FluidStack(sample, 1000), FluidAction.SIMULATE);
            int accepted = tank.fill(offer, FluidAction.SIMULATE);
            if (accepted > 0) {
                // The second drain asks only for the simulated acceptance, so the source keeps
                // what would not fit.
                FluidStack actual = source.drain(new FluidStack(offer, accepted),
                        FluidAction.EXECUTE);
                if (!actual.isEmpty()) {
                    tank.fill(actual, FluidAction.EXECUTE);
                    return true;
                }
            }
        }
        return false;
    }

    private boolean milk(Direction direction) {
        // Voiding tanks only need to be short of full; other tanks need a full 1000 mB of room.
        if (rules.voiding()
                ? tank.getFluidAmount() >= tank.getCapacity()
                : tank.getFluidAmount() + 1000 > tank.getCapacity()) {
            return false;
        }
        // Centres a 5-block cube 3.5 blocks out from the block centre. For example, facing east,
        // the centre is at x + 4 and the box spans x + 1.5 to x + 6.5.
        Vec3 center = f_58858_.m_252807_().m_82520_(
                direction.m_122429_() * 3.5,
                direction.m_122430_() * 3.5,
                direction.m_122431_() * 3.5);
        AABB box = new AABB(
                center.f_82479_ - 2.5,
                center.f_82480_ - 2.5,
                center.f_82481_ - 2.5,
                center.f_82479_ + 2.5,
                center.f_82480_ + 2.5,
                center.f_82481_ + 2.5);
        for (Cow cow : f_58857_.m_45976_(Cow.class, box)) {
            long now = f_58857_.m_46467_();
            CompoundTag data = cow.getPersistentData();
            // Per-cow cooldown kept in the cow's persistent data; a cow never milked reads time 0.
            if (now
                    - data.m_128454_("velneno:TimeMilked") < VelnenoConfig.COW_MILKING_COOLDOWN.get()) {
                continue;
            }
            Fluid fluid = cow instanceof MushroomCow
                    ? SoupFluids.MUSHROOM.source.get()
                    : ForgeMod.MILK.get();
            // The first cow that fills the tank is marked and ends the search.
            if (tank.fill(new FluidStack(fluid, 1000), FluidAction.EXECUTE) > 0) {
                data.m_128356_("velneno:TimeMilked", now);
                cow.m_5496_(SoundEvents.f_11832_, 0.4F, 1.0F);
                return true;
            }
        }
        return false;
    }

    private boolean drink(Direction direction) {
        BlockPos start = f_58858_.m_121945_(direction);
        if (!f_58857_.m_46805_(start)) {
            return false;
        }
        FluidState fluid = f_58857_.m_6425_(start);
        if (fluid.m_76178_()) {
            return false;
        }
        // A flowing fluid is mapped to its source fluid, so the stack matches what a source block
        // would yield.
        FluidStack wanted = new FluidStack(fluid.m_76152_() instanceof FlowingFluid flowing
                ? flowing.m_5613_()
                : fluid.m_76152_(), 1000);
        // Requires room for a full 1000 mB before doing any work.
        if (tank.fill(wanted, FluidAction.SIMULATE) < 1000) {
            return false;
        }
        // With water preservation on, an adjacent water source gives water without being removed.
        // The full-and-voiding check is needed because fill would otherwise report success.
        if (VelnenoConfig.TANK_PRESERVE_WATER.get() && fluid.m_76170_()
                && fluid.m_76152_().m_6212_(Fluids.f_76193_)) {
            if (rules.voiding() && tank.getFluidAmount() >= tank.getCapacity()) {
                return false;
            }
            tank.fill(new FluidStack(Fluids.f_76193_, 1000), FluidAction.EXECUTE);
            return true;
        }
        Optional<BlockPos> result = LiquidSourceSearch.find(start,
                p -> {
                    if (!f_58857_.m_46805_(p)) {
                        return new LiquidSourceSearch.Cell(false, false);
                    }
                    FluidState fluidState = f_58857_.m_6425_(p);
                    boolean matches = !fluidState.m_76178_()
                            && fluidState.m_76152_().m_6212_(fluid.m_76152_());
                    return new LiquidSourceSearch.Cell(matches,
                            matches && fluidState.m_76170_());
                },
                p -> {
                    // The search goes on in the facing direction first, then in every other side
                    // except straight down; the last argument gives each position's squared
                    // distance to the tank.
                    ArrayList<BlockPos> list = new ArrayList<>();
                    list.add(p.m_121945_(direction));
                    for (Direction d : Direction.values()) {
                        if (d != direction && d != Direction.DOWN) {
                            list.add(p.m_121945_(d));
                        }
                    }
                    return list;
                },
                p -> p.m_123331_(f_58858_));
        if (result.isEmpty()) {
            return false;
        }
        BlockPos source = result.get();
        Block block = f_58857_.m_8055_(source).m_60734_();
        // Only fluid blocks or bucket-pickup blocks can be drained; anything else aborts.
        IFluidHandler handler = block instanceof IFluidBlock liquid
                ? new FluidBlockWrapper(liquid, f_58857_, source)
                : block instanceof BucketPickup pickup
                        ? new BucketPickupHandlerWrapper(pickup, f_58857_, source)
                        : null;
        if (handler == null) {
            return false;
        }
        FluidStack offer = handler.drain(1000, FluidAction.SIMULATE);
        // Drains the source only if the tank takes the whole simulated amount, so a partial pickup
        // never deletes a source block.
        if (offer.isEmpty()
                || tank.fill(offer, FluidAction.SIMULATE) < offer.getAmount()) {
            return false;
        }
        FluidStack actual = handler.drain(offer, FluidAction.EXECUTE);
        if (actual.isEmpty()) {
            return false;
        }
        tank.fill(actual, FluidAction.EXECUTE);
        return true;
    }

    public static void tick(Level level, BlockPos pos, BlockState state,
            ThirstyTankBlockEntity tile) {
        if (level.f_46443_) {
            return;
        }
        tile.ticks++;
        // Every fifth tick the consumption drain and the siphon run.
        if (tile.ticks % 5 == 0) {
            if (tile.rules.consumption() > 0) {
                tile.tank.drain(tile.rules.consumption(), FluidAction.EXECUTE);
            }
            tile.siphon();
        }
        // When redstone control is set and there is no signal, the cooldown still runs down but
        // intake and rain are skipped.
        if (tile.rules.controlled() && !level.m_276867_(pos)) {
            tile.cooldown = Math.max(0, tile.cooldown - 1);
            return;
        }
        tile.idle = Math.min(601, tile.idle + 1);
        if (--tile.cooldown <= 0) {
            for (int i = 0; i < 6; i++) {
                tile.lastDirection = (tile.lastDirection + 1) % 6;
                Direction dir = Direction.m_122376_(tile.lastDirection);
                int glyph = tile.glyph(dir);
                // In milking mode only glyph-9 sides are tried; otherwise siphon sides (glyph 3)
                // are skipped. Glyph 4 pulls from a neighbour and every other side drinks.
                if (tile.rules.milking() ? glyph != 9 : glyph == 3) {
                    continue;
                }
                boolean success = tile.rules.milking()
                        ? tile.milk(dir)
                        : glyph == 4
                                ? tile.pilfer(dir)
                                : tile.drink(dir);
                if (success) {
                    tile.idle = 0;
                    break;
                }
            }
            // After more than 600 idle ticks the tank slows to one try every 80 ticks.
            tile.cooldown = tile.idle > 600 ? 80 : tile.rules.drinkInterval();
        }
        if (VelnenoConfig.TANK_RAIN.get() && !tile.rules.milking()
                && level.m_46758_(pos.m_7494_())) {
            tile.rain++;
            // Every fifth rain tick adds 10 mB. A glyph 7 on a randomly picked side adds 3 to the
            // counter, so the next fill comes sooner; for example, 5 jumps to 8 and reaches 10 two
            // ticks later.
            if (tile.rain % 5 == 0) {
                tile.tank.fill(new FluidStack(Fluids.f_76193_, 10), FluidAction.EXECUTE);
                if (tile.glyphs[level.f_46441_.m_188503_(6)] == 7) {
                    tile.rain += 3;
                }
            }
        }
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // The same handler is exposed on every side until the block entity is removed.
        return cap == ForgeCapabilities.FLUID_HANDLER && !m_58901_()
                ? capability.cast()
                : super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        capability.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        // An invalidated LazyOptional cannot be reused, so reviving makes a new one.
        capability = LazyOptional.of(() -> tank);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128385_("Glyphs", glyphs);
        tag.m_128365_("Tank", tank.writeToNBT(new CompoundTag()));
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        int[] saved = tag.m_128465_("Glyphs");
        // Starts from a fresh array: short saves are padded with 0, extra entries are ignored and
        // values outside 0 to 9 become 0.
        glyphs = new int[6];
        for (int i = 0; i < Math.min(6, saved.length); i++) {
            glyphs[i] = saved[i] >= 0 && saved[i] <= 9 ? saved[i] : 0;
        }
        // Runs refresh before reading the tank, so the capacity already matches the glyphs when
        // the contents are restored.
        refresh();
        tank.readFromNBT(tag.m_128469_("Tank"));
    }
}
