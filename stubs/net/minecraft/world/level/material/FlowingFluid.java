// Stand-in for Minecraft's FlowingFluid: a source and a flowing fluid with level and falling state (no flowing in the world).
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public abstract class FlowingFluid extends Fluid {
    public static final BooleanProperty f_75947_ = BlockStateProperties.FALLING; // FALLING
    public static final IntegerProperty f_75948_ = BlockStateProperties.LEVEL_FLOWING; // LEVEL

    protected FlowingFluid() { m_76142_(m_76145_().m_61124_(f_75947_, false).m_61124_(f_75948_, 8)); }

    /**
     * Both properties go on every fluid here, sources included; in Minecraft only flowing fluids
     * add the level property.
     */
    @Override protected void m_7180_(StateDefinition.Builder<Fluid, FluidState> builder) { builder.m_61104_(f_75947_, f_75948_); }
    public abstract Fluid m_5613_(); // getSource
    public abstract Fluid m_5615_(); // getFlowing
    public FluidState m_76068_(boolean falling) { return m_5613_().m_76145_().m_61124_(f_75947_, falling); } // getSource(falling)
    public FluidState m_75953_(int amount, boolean falling) { return m_5615_().m_76145_().m_61124_(f_75948_, amount).m_61124_(f_75947_, falling); } // getFlowing
    @Override public boolean m_6212_(Fluid fluid) { return fluid == m_5613_() || fluid == m_5615_(); }
    @Override public boolean m_7444_(FluidState state) { return this == m_5613_(); }
    @Override public int m_7430_(FluidState state) { return m_7444_(state) ? 8 : state.m_61143_(f_75948_); }
}
