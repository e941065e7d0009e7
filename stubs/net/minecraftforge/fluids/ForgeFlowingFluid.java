// Stand-in for Forge's ForgeFlowingFluid: a mod fluid given by its type, source, flowing form, block and bucket.
package net.minecraftforge.fluids;

import java.util.function.Supplier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import org.spongepowered.asm.mixin.transformer.MixinWeaver;

public abstract class ForgeFlowingFluid extends FlowingFluid {
    private final Properties properties;

    protected ForgeFlowingFluid(Properties properties) { this.properties = properties; }

    public FluidType getFluidType() { return properties.type.get(); } // host

    @Override public Fluid m_5613_() { return properties.still.get(); }

    @Override public Fluid m_5615_() { return properties.flowing.get(); }

    @Override public Item m_6859_() { return properties.bucket == null ? Items.f_41852_ : properties.bucket.get(); }

    @Override
    protected BlockState m_5804_(FluidState state) { // createLegacyBlock
        BlockState block = properties.block == null ? Blocks.f_50016_.m_49966_() : properties.block.get().m_49966_()
                .m_61124_(LiquidBlock.f_54688_, state.m_76170_() ? 0 : 8 - Math.min(state.m_76186_(), 8) + (state.m_61143_(f_75947_) ? 8 : 0));
        return MixinWeaver.onReturn(ForgeFlowingFluid.class, "m_5804_", this, new Object[] {state}, block);
    }

    /**
     * Forge's Source counts as a source of amount 8, and its Flowing adds the level property and
     * reads its amount from it; these two only pass their properties up.
     */
    public static class Source extends ForgeFlowingFluid {
        public Source(Properties properties) { super(properties); }
    }

    public static class Flowing extends ForgeFlowingFluid {
        public Flowing(Properties properties) { super(properties); }
    }

    public static class Properties {
        private final Supplier<? extends FluidType> type;
        private final Supplier<? extends Fluid> still, flowing;
        private Supplier<? extends LiquidBlock> block;
        private Supplier<? extends Item> bucket;

        public Properties(Supplier<? extends FluidType> type, Supplier<? extends Fluid> still, Supplier<? extends Fluid> flowing) {
            this.type = type;
            this.still = still;
            this.flowing = flowing;
        }

        public Properties block(Supplier<? extends LiquidBlock> block) { this.block = block; return this; }

        public Properties bucket(Supplier<? extends Item> bucket) { this.bucket = bucket; return this; }

        public Properties tickRate(int tickRate) { return this; } // fluids do not spread here
    }
}
