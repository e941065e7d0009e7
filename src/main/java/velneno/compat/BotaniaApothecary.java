/*
 * Exposes a Botania petal apothecary block entity as a Forge IFluidHandler that can only be
 * filled, finding the apothecary API by reflection the first time it is needed. Lazy holds the
 * resolved Access, or null when Botania is absent or the API lookup fails, and of() wraps a
 * matching tile in a handler whose fill moves the apothecary from its EMPTY state to WATER. The
 * handler reports no tanks and never drains.
 */
package velneno.compat;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fml.ModList;

/** Adapts Botania apothecaries through a lazily loaded reflective API. */
public final class BotaniaApothecary {
    /**
     * Bundles the apothecary type, its fluid getter and setter, and the EMPTY and WATER constants
     * of the getter's enum return type.
     */
    private record Access(Class<?> type, Method get, Method set, Object empty, Object water) {}

    /**
     * API is computed once, when Lazy is first initialized, so Botania classes are not touched
     * until of() first runs.
     */
    private static final class Lazy {
        static final Access API = load();

        static Access load() {
            // A null API makes of() return null for every tile.
            if (!ModList.get().isLoaded("botania")) return null;
            try {
                Class<?> type = Class.forName("vazkii.botania.api.block.PetalApothecary");
                Method get = type.getMethod("getFluid");
                Class<?> state = get.getReturnType();
                Object empty = null;
                Object water = null;
                // The state enum is taken from getFluid's return type, and both constants must be
                // present or the lookup fails.
                for (Object value : state.getEnumConstants()) {
                    if (((Enum<?>) value).name().equals("EMPTY")) empty = value;
                    if (((Enum<?>) value).name().equals("WATER")) water = value;
                }
                if (empty == null || water == null) throw new ReflectiveOperationException("Missing apothecary states");
                return new Access(type, get, type.getMethod("setFluid", state), empty, water);
            } catch (ReflectiveOperationException | LinkageError exception) {
                LogUtils.getLogger().warn("Velneno: Botania apothecary API unavailable", exception);
                return null;
            }
        }
    }

    /**
     * Returns null when the API is unavailable or the tile is not an apothecary, so callers must
     * handle null.
     */
    public static IFluidHandler of(BlockEntity tile) {
        Access api = Lazy.API;
        if (api == null || !api.type().isInstance(tile)) return null;
        return new IFluidHandler() {
            // Set after a reflective failure so this handler refuses every later fill without
            // retrying.
            private boolean failed;

            @Override public int getTanks() { return 0; }
            @Override public FluidStack getFluidInTank(int tank) { return FluidStack.EMPTY; }
            @Override public int getTankCapacity(int tank) { return 0; }
            @Override public boolean isFluidValid(int tank, FluidStack fluid) { return false; }
            @Override public FluidStack drain(FluidStack fluid, FluidAction action) { return FluidStack.EMPTY; }
            @Override public FluidStack drain(int amount, FluidAction action) { return FluidStack.EMPTY; }

            @Override
            public int fill(FluidStack resource, FluidAction action) {
                // Accepts only a non-empty stack of the one Fluids constant, and returns 0 when
                // the block entity or level checks fail.
                if (failed || resource.isEmpty() || resource.getFluid() != Fluids.f_76193_ || tile.m_58901_() || tile.m_58904_() == null || tile.m_58904_().f_46443_) {
                    return 0;
                }
                try {
                    Object fluid = api.get().invoke(tile);
                    // Only an EMPTY apothecary accepts, so an already filled one yields 0.
                    if (fluid != api.empty()) return 0;
                    if (action.execute()) api.set().invoke(tile, api.water());
                    // Simulate and execute report the same amount, capped at 1000: offering 2500
                    // returns 1000, and offering 250 returns 250 even though the whole basin is
                    // set to WATER.
                    return Math.min(resource.getAmount(), 1000);
                } catch (ReflectiveOperationException exception) {
                    failed = true;
                    LogUtils.getLogger().warn("Velneno: apothecary fill failed at {}", tile.m_58899_(), exception);
                    return 0;
                }
            }
        };
    }

    private BotaniaApothecary() {}
}
