/*
 * Registers two soup fluids and a milk liquid block through deferred registers. Each Soup
 * constructor registers a fluid type, a source fluid, a flowing fluid, a liquid block and a bucket
 * item. The fluids get their shared properties through properties(), which ties all four registry
 * objects together. Both soups are built during class initialisation, so all their entries exist
 * before register attaches TYPES and FLUIDS to the bus. Block and item entries go to Content's
 * registers, which register does not attach.
 */
package velneno.content;

import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fluids.ForgeFlowingFluid;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SoupFluids {
    public static final DeferredRegister<FluidType> TYPES = DeferredRegister.create(ForgeRegistries.Keys.FLUID_TYPES, "velneno");
    public static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(ForgeRegistries.FLUIDS, "velneno");
    /**
     * The light value feeds both the fluid type's lightLevel and the block's light function, so
     * vishroom gives 8 and mushroom 0.
     */
    public static final Soup MUSHROOM = new Soup("mushroom", 0);
    public static final Soup VISHROOM = new Soup("vishroom", 8);
    /**
     * Wraps ForgeMod.MILK cast to FlowingFluid, with block properties copied through m_60926_ from
     * Blocks.f_49990_.
     */
    public static final RegistryObject<LiquidBlock> MILK_BLOCK = Content.BLOCKS.register("milk_fluid", () -> new LiquidBlock(() -> (FlowingFluid) ForgeMod.MILK.get(), BlockBehaviour.Properties.m_60926_(Blocks.f_49990_)) {});

    public static final class Soup {
        public final String name;
        public final RegistryObject<FluidType> type;
        public final RegistryObject<ForgeFlowingFluid.Source> source;
        public final RegistryObject<ForgeFlowingFluid.Flowing> flowing;
        public final RegistryObject<LiquidBlock> block;
        public final RegistryObject<Item> bucket;

        Soup(String name, int light) {
            this.name = name;
            // canConvertToSource(false) is set, and the description id becomes, for example,
            // "fluid.velneno.mushroom".
            this.type = TYPES.register(name, () -> new FluidType(FluidType.Properties.create()
                .density(1000).viscosity(1500).lightLevel(light).canConvertToSource(false)
                .descriptionId("fluid.velneno." + name)) {
                @Override public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
                    consumer.accept(new IClientFluidTypeExtensions() {
                        @Override public ResourceLocation getStillTexture() {
                            // For mushroom this is "velneno:block/mushroom_fluid", and the flowing
                            // texture reuses it.
                            return new ResourceLocation("velneno:block/" + name + "_fluid");
                        }
                        @Override public ResourceLocation getFlowingTexture() { return getStillTexture(); }
                    });
                }
            });
            // The suppliers run only when the registries fire, so properties() reads block and
            // bucket after the constructor has assigned them. The registered names are, for
            // example, "mushroom" and "flowing_mushroom".
            this.source = FLUIDS.register(name, () -> new ForgeFlowingFluid.Source(properties()));
            this.flowing = FLUIDS.register("flowing_" + name, () -> new ForgeFlowingFluid.Flowing(properties()));
            // Registered as, for example, "vishroom_fluid". The light function ignores the state
            // and returns the fixed value.
            this.block = Content.BLOCKS.register(name + "_fluid", () -> new SoupLiquidBlock(this,
                BlockBehaviour.Properties.m_60926_(Blocks.f_49990_).m_60953_(state -> light)));
            // The bucket is given the source registry object, with m_41487_(1) and
            // m_41495_(Items.f_42446_).
            this.bucket = Content.ITEMS.register(name + "_bucket", () -> new BucketItem(source,
                new Item.Properties().m_41487_(1).m_41495_(Items.f_42446_)));
        }

        ForgeFlowingFluid.Properties properties() {
            // Each call builds a new Properties, so the source and the flowing fluid each get
            // their own instance. Both use a tick rate of 7.
            return new ForgeFlowingFluid.Properties(type, source, flowing).block(block).bucket(bucket).tickRate(7);
        }
    }

    /**
     * Attaches only the fluid type and fluid registers, and should be called once.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
        FLUIDS.register(bus);
    }

    private SoupFluids() {}
}
