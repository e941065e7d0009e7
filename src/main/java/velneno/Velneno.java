/*
 * Wires the mod into Forge. The constructor runs at load and registers server and common config
 * specs, the content registries on the mod event bus, the setup listener and the filter network.
 * The common-setup handler then defers a batch of registrations through enqueueWork: an arcane
 * crafting transform that carries filter data into results, a shared dispenser behaviour for two
 * pearl items, an ingredient serializer, a scan handler that adds an optional aspect to nether
 * wisps, and warp values for four items.
 */
package velneno;

import velneno.content.AdvancedNodeJarring;
import velneno.content.AvaricePearlEntity;
import velneno.content.Content;
import velneno.content.EnchantedIngredient;
import velneno.content.FilterItem;
import velneno.content.FilterNetwork;
import velneno.content.ItemFilter;
import velneno.content.NetherWispEntity;

import java.util.Optional;

import net.minecraft.core.Position;
import net.minecraft.core.dispenser.AbstractProjectileDispenseBehavior;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.entity.EntityAspects;
import tc4revival.research.PlayerKnowledge;
import tc4revival.research.ScanTarget;

import thaumcraft.api.ThaumcraftApi;
import thaumcraft.api.config.MigratingConfigSpec;
import thaumcraft.api.crafting.ArcaneResultTransforms;
import thaumcraft.api.entities.PechTradeValues;
import thaumcraft.api.research.ScanRegistry;

@Mod(Velneno.ID)
public final class Velneno {
    public static final String ID = "velneno";

    public Velneno() {
        RevivalFeatures.register();
        // The server spec is wrapped so that two keys get a separate default for configs that
        // already exist; the Loonium option's own comment says new worlds default to false while
        // existing configs migrate to true.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, new MigratingConfigSpec(VelnenoConfig.SPEC)
            .existingDefault("nethermind.ignoreSection", false, "nethermind")
            .existingDefault("compatibility.botaniaBlacklistPhialXP", true, "netherHeart"));
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, LootConfig.SPEC);
        // Passing a file name puts the creative tools settings in their own TOML file instead of
        // the default common config file.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, CreativeToolsConfig.SPEC, "velneno-creative-tools.toml");
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        Content.register(bus);
        bus.addListener(this::setup);
        FilterNetwork.register();
    }

    private void setup(FMLCommonSetupEvent event) {
        // enqueueWork runs the lambda on the main thread rather than on the parallel setup
        // threads, so these global registrations do not race with other mods.
        event.enqueueWork(() -> {
            AdvancedNodeJarring.register();
            PechTradeValues.register(new ResourceLocation(ID + ":mercatus_amalgam"), 0, Content.MERCATUS_AMALGAM.get(), 7);
            // Example with copy set to true and two filter inputs, A then B: the result is a new
            // stack of B's item, sized by base.m_41613_(), carrying A's saved filter under Filter.
            // If copy is absent or false, or there is only one filter, the base result itself gets
            // A's filter. Either way, the first filter in input order is the source of the data.
            ArcaneResultTransforms.register(new ResourceLocation(ID + ":preserve_filter"), (inputs, width, height, registries, base, config) -> {
                var filters = inputs.stream().filter(stack -> stack.m_41720_() instanceof FilterItem).toList();
                // Recipes with no filter among the inputs yield the f_41583_ stack instead of the
                // base result.
                if (filters.isEmpty()) return ItemStack.f_41583_;
                ItemStack result = config.has("copy") && config.get("copy").getAsBoolean() && filters.size() > 1
                    ? new ItemStack(filters.get(1).m_41720_(), base.m_41613_()) : base;
                result.m_41784_().m_128365_("Filter", ItemFilter.load(filters.get(0)).save());
                return result;
            });
            // A single anonymous behaviour is shared by both pearl items; its only change is to
            // use AvaricePearlEntity.dispensed as the projectile factory.
            var pearlDispenser = new AbstractProjectileDispenseBehavior() {
                @Override protected Projectile m_6895_(Level level, Position position, ItemStack stack) {
                    return AvaricePearlEntity.dispensed(level, position, stack);
                }
            };
            DispenserBlock.m_52672_(Content.AVARICE_PEARL.get(), pearlDispenser);
            DispenserBlock.m_52672_(Content.MISERS_PEARL.get(), pearlDispenser);
            CraftingHelper.register(new ResourceLocation(ID, "enchanted"), EnchantedIngredient.SERIALIZER);
            // 下界精灵在已知基础要素上追加一点可选的下界要素；无该要素时不处理
            ScanRegistry.register(new ResourceLocation(ID, "nether_wisp"), new ScanRegistry.Handler() {
                @Override public Optional<ScanTarget> entity(Entity entity) {
                    if (!(entity instanceof NetherWispEntity)) return Optional.empty();
                    Optional<Aspect> extra = OptionalAspects.nether();
                    // Wisps are also left without a target when EntityAspects.resolve finds
                    // nothing for the entity, because the empty Optional passes straight through
                    // map.
                    if (extra.isEmpty()) return Optional.empty();
                    return EntityAspects.resolve(entity).map(base -> new ScanTarget(
                        new ScanTarget.Entity(entity.m_20148_()), PlayerKnowledge.ScanKind.ENTITY,
                        Optional.of(base.legacyIdentity()),
                        base.aspects().copy().add(extra.get(), 1)));
                }
            });
            ThaumcraftApi.addWarpToItem(new ResourceLocation(ID, "nethermind"), 2);
            ThaumcraftApi.addWarpToItem(new ResourceLocation(ID, "mob_lure"), 2);
            ThaumcraftApi.addWarpToItem(new ResourceLocation(ID, "experience_stone"), 1);
            ThaumcraftApi.addWarpToItem(new ResourceLocation(ID, "dimension_lure"), 2);
        });
    }
}
