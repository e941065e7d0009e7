// Stand-in for Minecraft's Fluids: empty, water and lava, registered at class init.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid() {
        @Override public boolean m_7444_(FluidState state) { return false; }
        @Override public int m_7430_(FluidState state) { return 0; }
        @Override protected BlockState m_5804_(FluidState state) { return Blocks.f_50016_.m_49966_(); }
    });
    public static final FlowingFluid f_76193_ = register("water", new Vanilla(() -> Fluids.f_76193_, () -> Fluids.FLOWING_WATER, () -> Blocks.f_49990_, "water_bucket")); // WATER
    public static final FlowingFluid FLOWING_WATER = register("flowing_water", new Vanilla(() -> Fluids.f_76193_, () -> Fluids.FLOWING_WATER, () -> Blocks.f_49990_, "water_bucket"));
    public static final FlowingFluid LAVA = register("lava", new Vanilla(() -> Fluids.LAVA, () -> Fluids.FLOWING_LAVA, () -> Blocks.f_49991_, "lava_bucket"));
    public static final FlowingFluid FLOWING_LAVA = register("flowing_lava", new Vanilla(() -> Fluids.LAVA, () -> Fluids.FLOWING_LAVA, () -> Blocks.f_49991_, "lava_bucket"));

    private static <T extends Fluid> T register(String name, T fluid) { BuiltInRegistries.FLUID.register(new ResourceLocation(name), fluid); return fluid; }

    private static final class Vanilla extends FlowingFluid {
        private final Supplier<FlowingFluid> source, flowing;
        private final Supplier<Block> block;
        private final String bucket;

        Vanilla(Supplier<FlowingFluid> source, Supplier<FlowingFluid> flowing, Supplier<Block> block, String bucket) {
            this.source = source; this.flowing = flowing; this.block = block; this.bucket = bucket;
        }

        @Override public Fluid m_5613_() { return source.get(); }
        @Override public Fluid m_5615_() { return flowing.get(); }
        @Override public Item m_6859_() { return ForgeRegistries.ITEMS.getValue(new ResourceLocation(bucket)); }
        @Override protected BlockState m_5804_(FluidState state) {
            // Every falling flowing state maps to level 8 here; Minecraft gives 8 - amount + 8, so
            // falling water of amount 7 becomes level 9.
            return block.get().m_49966_().m_61124_(LiquidBlock.f_54688_, state.m_76170_() ? 0 : state.m_61143_(f_75947_) ? 8 : 8 - state.m_76186_());
        }
    }

    private Fluids() {}
}
