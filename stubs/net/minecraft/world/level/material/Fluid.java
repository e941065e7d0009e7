// Stand-in for Minecraft's Fluid: its states and the block standing for each.
package net.minecraft.world.level.material;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public abstract class Fluid {
    protected final StateDefinition<Fluid, FluidState> f_76107_; // stateDefinition
    private FluidState defaultState;

    protected Fluid() {
        StateDefinition.Builder<Fluid, FluidState> builder = new StateDefinition.Builder<>(this);
        m_7180_(builder);
        f_76107_ = builder.create(FluidState::new);
        defaultState = f_76107_.m_61090_();
    }

    protected void m_7180_(StateDefinition.Builder<Fluid, FluidState> builder) {} // createFluidStateDefinition
    protected final void m_76142_(FluidState state) { defaultState = state; } // registerDefaultState
    public final FluidState m_76145_() { return defaultState; } // defaultFluidState
    public boolean m_6212_(Fluid fluid) { return fluid == this; } // isSame
    /**
     * Minecraft's Fluid leaves this abstract, but here any fluid that does not override it gets
     * this fixed item.
     */
    public Item m_6859_() { return Items.f_41852_; } // getBucket
    public abstract boolean m_7444_(FluidState state); // isSource
    public abstract int m_7430_(FluidState state); // getAmount
    protected abstract BlockState m_5804_(FluidState state); // createLegacyBlock
}
