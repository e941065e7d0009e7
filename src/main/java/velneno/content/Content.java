/*
 * Declares the features, recipe serializers, loot-modifier codec, blocks, items, block entity
 * types, menu types, entity types and creative tab the mod adds, all under the "velneno"
 * namespace. Each is held as a static RegistryObject that resolves only once Forge fires the
 * matching registry event. Blocks go through block(), which also registers a same-named item whose
 * class is chosen from the block's class. Related groups are built by small helpers into
 * unmodifiable, insertion-ordered maps. register(IEventBus) attaches every deferred register and
 * the setup listeners to the bus, and static fields initialize top to bottom, so each register
 * must stay declared above any field that registers into it.
 */
package velneno.content;

import velneno.CreativeToolsConfig;
import velneno.logic.NetherRuneCatalog;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static registration state; the private constructor keeps it from being instantiated.
 */
public final class Content {
    /**
     * A DeferredRegister collects name-to-supplier pairs; the suppliers run later, when Forge
     * fires the registry event for a register attached in register(), so no constructor referenced
     * here is called during class initialization.
     */
    public static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(ForgeRegistries.FEATURES, "velneno");
    /**
     * NETHER_SPIRE.get() returns the feature only after the features registry event has fired;
     * calling it earlier throws.
     */
    public static final RegistryObject<NetherSpireFeature> NETHER_SPIRE = FEATURES.register("nether_spire", NetherSpireFeature::new);

    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(
            ForgeRegistries.RECIPE_SERIALIZERS, "velneno");
    public static final RegistryObject<EntropicRefiningRecipe.Serializer> REFINING_RECIPE =
            RECIPE_SERIALIZERS.register("entropic_refining", EntropicRefiningRecipe.Serializer::new);
    /**
     * Uses the generic SimpleCraftingRecipeSerializer with AdvancedGolemRecipe::new as its
     * factory, while the refining recipe above supplies its own Serializer class.
     */
    public static final RegistryObject<SimpleCraftingRecipeSerializer<AdvancedGolemRecipe>> ADVANCED_GOLEM_RECIPE =
            RECIPE_SERIALIZERS.register("advanced_golem", () -> new SimpleCraftingRecipeSerializer<>(AdvancedGolemRecipe::new));

    /**
     * BLOCKS and ITEMS must be declared above the first block() call (THAUMOSTATIC_PYLON), because
     * block() registers into both while static fields are being initialized; declared lower, they
     * would still be null at that point.
     */
    public static final DeferredRegister<net.minecraft.world.level.block.Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "velneno");
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "velneno");

    /**
     * These items are registered directly into ITEMS and have no block behind them.
     */
    public static final RegistryObject<CraftingFocusItem> CRAFTING_FOCUS = ITEMS.register("crafting_focus", CraftingFocusItem::new);
    public static final RegistryObject<ThinkingCapItem> THINKING_CAP = ITEMS.register("thinking_cap", ThinkingCapItem::new);

    public static final DeferredRegister<BlockEntityType<?>> TILES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "velneno");
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "velneno");
    /**
     * The tab register is keyed by the vanilla registry constant Registries.f_279569_ rather than
     * a ForgeRegistries entry; the only tab registered into it is TAB near the end of the class.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "velneno");

    /**
     * Pylon and controller share the ThaumostaticBlock class, differ only by the boolean
     * constructor argument, and each gets its own block entity type.
     */
    public static final RegistryObject<ThaumostaticBlock> THAUMOSTATIC_PYLON = block("thaumostatic_pylon",
            () -> new ThaumostaticBlock(false));
    /**
     * The supplier calls THAUMOSTATIC_PYLON.get(), so it depends on the block already existing
     * when block entity types are built. Every tile supplier in this class has the same
     * dependency, and each passes the block entity constructor and the block objects it is tied
     * to.
     */
    public static final RegistryObject<BlockEntityType<ThaumostaticPylonBlockEntity>> THAUMOSTATIC_PYLON_TILE =
            TILES.register("thaumostatic_pylon", () -> BlockEntityType.Builder
                    .m_155273_(ThaumostaticPylonBlockEntity::new, THAUMOSTATIC_PYLON.get()).m_58966_(null));

    public static final RegistryObject<ThaumostaticBlock> THAUMOSTATIC_CONTROLLER = block("thaumostatic_controller",
            () -> new ThaumostaticBlock(true));
    public static final RegistryObject<BlockEntityType<ThaumostaticControllerBlockEntity>> THAUMOSTATIC_CONTROLLER_TILE =
            TILES.register("thaumostatic_controller", () -> BlockEntityType.Builder
                    .m_155273_(ThaumostaticControllerBlockEntity::new, THAUMOSTATIC_CONTROLLER.get()).m_58966_(null));

    public static final RegistryObject<ThaumostaticSpireBlock> THAUMOSTATIC_SPIRE =
            block("thaumostatic_spire", ThaumostaticSpireBlock::new);
    public static final RegistryObject<BlockEntityType<ThaumostaticSpireBlockEntity>> THAUMOSTATIC_SPIRE_TILE =
            TILES.register("thaumostatic_spire", () -> BlockEntityType.Builder
                    .m_155273_(ThaumostaticSpireBlockEntity::new, THAUMOSTATIC_SPIRE.get()).m_58966_(null));

    /**
     * Both rings are EnderDisjunctionRingItem with the boolean flipped; the lesser ring passes
     * true.
     */
    public static final RegistryObject<EnderDisjunctionRingItem> ENDER_DISJUNCTION_RING =
            ITEMS.register("ender_disjunction_ring", () -> new EnderDisjunctionRingItem(false));
    public static final RegistryObject<EnderDisjunctionRingItem> LESSER_ENDER_DISJUNCTION_RING =
            ITEMS.register("lesser_ender_disjunction_ring", () -> new EnderDisjunctionRingItem(true));

    /**
     * Through block(), this block gets an InfinityJarItem, and TAB may leave that item out
     * depending on CreativeToolsConfig.LIST_JAR.
     */
    public static final RegistryObject<InfinityJarBlock> INFINITY_JAR =
            block("infinity_jar", InfinityJarBlock::new);
    public static final RegistryObject<BlockEntityType<InfinityJarBlockEntity>> INFINITY_JAR_TILE =
            TILES.register("infinity_jar", () -> BlockEntityType.Builder
                    .m_155273_(InfinityJarBlockEntity::new, INFINITY_JAR.get()).m_58966_(null));

    public static final RegistryObject<MobLureBlock> MOB_LURE =
            block("mob_lure", MobLureBlock::new);
    public static final RegistryObject<BlockEntityType<MobLureBlockEntity>> MOB_LURE_TILE =
            TILES.register("mob_lure", () -> BlockEntityType.Builder
                    .m_155273_(MobLureBlockEntity::new, MOB_LURE.get()).m_58966_(null));

    public static final RegistryObject<NetherHeartItem> NETHER_HEART =
            ITEMS.register("nether_heart", NetherHeartItem::new);

    /**
     * The loot-modifier register is created from ForgeRegistries.Keys because it stores codecs
     * rather than game objects.
     */
    public static final DeferredRegister<com.mojang.serialization.Codec<? extends net.minecraftforge.common.loot.IGlobalLootModifier>>
            LOOT_MODIFIERS = DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS,
            "velneno");
    /**
     * The supplier hands back the shared static NetherHeartLootModifier.CODEC rather than building
     * a new codec.
     */
    public static final RegistryObject<com.mojang.serialization.Codec<NetherHeartLootModifier>> HEART_LOOT =
            LOOT_MODIFIERS.register("nether_heart", () -> NetherHeartLootModifier.CODEC);

    public static final RegistryObject<NethermindBlock> NETHERMIND =
            block("nethermind", NethermindBlock::new);
    public static final RegistryObject<BlockEntityType<NethermindBlockEntity>> NETHERMIND_TILE =
            TILES.register("nethermind", () -> BlockEntityType.Builder
                    .m_155273_(NethermindBlockEntity::new, NETHERMIND.get()).m_58966_(null));

    public static final RegistryObject<DimensionLureBlock> DIMENSION_LURE =
            block("dimension_lure", DimensionLureBlock::new);
    public static final RegistryObject<BlockEntityType<DimensionLureBlockEntity>> DIMENSION_LURE_TILE =
            TILES.register("dimension_lure", () -> BlockEntityType.Builder
                    .m_155273_(DimensionLureBlockEntity::new, DIMENSION_LURE.get()).m_58966_(null));

    public static final RegistryObject<RunedObsidianBlock> RUNED_OBSIDIAN =
            block("runed_obsidian", RunedObsidianBlock::new);

    /**
     * Assigned during static initialization by calling netherRunes(), which needs BLOCKS and ITEMS
     * already set; they are, because both are declared above.
     */
    public static final Map<String, RegistryObject<NetherRuneBlock>> NETHER_RUNES = netherRunes();

    /**
     * For each entry in NetherRuneCatalog.BUILTINS, registers a block (and, through block(), its
     * item) named "nether_rune_" plus the id, and keys it by the bare id: an id "a" gives block
     * "nether_rune_a", reachable as NETHER_RUNES.get("a"). An empty catalog yields an empty map
     * and no rune blocks.
     */
    private static Map<String, RegistryObject<NetherRuneBlock>> netherRunes() {
        LinkedHashMap<String, RegistryObject<NetherRuneBlock>> map = new LinkedHashMap<>();
        // Each supplier captures its own def, so every rune block is built from the definition of
        // its own id when the supplier finally runs.
        NetherRuneCatalog.BUILTINS.forEach((id, def) -> map.put(id,
                block("nether_rune_" + id, () -> new NetherRuneBlock(def))));
        // The LinkedHashMap keeps the catalog's iteration order, and the unmodifiable view rejects
        // later puts or removals.
        return Collections.unmodifiableMap(map);
    }

    public static final RegistryObject<ExperiencePhialItem> EXPERIENCE_PHIAL =
            ITEMS.register("experience_phial", ExperiencePhialItem::new);
    public static final RegistryObject<ExperienceJarBlock> EXPERIENCE_JAR =
            block("experience_jar", ExperienceJarBlock::new);
    public static final RegistryObject<BlockEntityType<ExperienceJarBlockEntity>> EXPERIENCE_JAR_TILE =
            TILES.register("experience_jar", () -> BlockEntityType.Builder
                    .m_155273_(ExperienceJarBlockEntity::new, EXPERIENCE_JAR.get()).m_58966_(null));
    public static final RegistryObject<ExperienceStoneBlock> EXPERIENCE_STONE =
            block("experience_stone", ExperienceStoneBlock::new);
    public static final RegistryObject<BlockEntityType<ExperienceStoneBlockEntity>> EXPERIENCE_STONE_TILE =
            TILES.register("experience_stone", () -> BlockEntityType.Builder
                    .m_155273_(ExperienceStoneBlockEntity::new, EXPERIENCE_STONE.get()).m_58966_(null));
    public static final RegistryObject<AmnesiacStoneBlock> AMNESIAC_STONE =
            block("amnesiac_stone", AmnesiacStoneBlock::new);
    public static final RegistryObject<BlockEntityType<AmnesiacStoneBlockEntity>> AMNESIAC_STONE_TILE =
            TILES.register("amnesiac_stone", () -> BlockEntityType.Builder
                    .m_155273_(AmnesiacStoneBlockEntity::new, AMNESIAC_STONE.get()).m_58966_(null));

    /**
     * Keys are the tier numbers themselves, so lookups for tiers that were not registered return
     * null.
     */
    public static final Map<Integer, RegistryObject<Item>> WORKBENCH_UPGRADES = workbenchUpgrades();

    private static Map<Integer, RegistryObject<Item>> workbenchUpgrades() {
        LinkedHashMap<Integer, RegistryObject<Item>> map = new LinkedHashMap<>();
        // Only tiers 0, 1, 3 and 5 are registered, named "workbench_upgrade_" plus the tier (tier
        // 3 becomes "workbench_upgrade_3"); WORKBENCH_UPGRADES.get(2) or get(4) returns null.
        for (int tier : new int[] {0, 1, 3, 5}) {
            // The enhanced-for variable is a fresh, effectively final value on each pass, so each
            // supplier builds WorkbenchUpgradeItem with its own tier rather than the last one.
            map.put(tier, ITEMS.register("workbench_upgrade_" + tier,
                    () -> new WorkbenchUpgradeItem(tier)));
        }
        return Collections.unmodifiableMap(map);
    }

    /**
     * IForgeMenuType.create gives the client a factory that receives the extra data the server
     * wrote when opening the menu. Each factory here must read that buffer in exactly the order
     * and form the server wrote it; this one reads a single value through m_130242_.
     */
    public static final RegistryObject<MenuType<PortableCraftingMenu>> PORTABLE_CRAFTING_MENU =
            MENUS.register("portable_crafting", () -> IForgeMenuType.create(
                    (id, inv, buf) -> new PortableCraftingMenu(id, inv, buf.m_130242_())));

    /**
     * This factory and most of the menus below read one value through m_130135_. The portable
     * crafting, auto hand mirror and filter menus use m_130242_ instead, so the server side must
     * write the matching kind for each.
     */
    public static final RegistryObject<MenuType<GolemWorkbenchMenu>> GOLEM_WORKBENCH_MENU =
            MENUS.register("golem_workbench", () -> IForgeMenuType.create(
                    (id, inv, buf) -> new GolemWorkbenchMenu(id, inv, buf.m_130135_())));

    public static final RegistryObject<GolemWorkbenchBlock> GOLEM_WORKBENCH = block("golem_workbench",
            GolemWorkbenchBlock::new);
    public static final RegistryObject<BlockEntityType<GolemWorkbenchBlockEntity>> GOLEM_WORKBENCH_TILE =
            TILES.register("golem_workbench", () -> BlockEntityType.Builder.m_155273_(
                    GolemWorkbenchBlockEntity::new, GOLEM_WORKBENCH.get()).m_58966_(null));

    /**
     * A plain Item with default properties and no custom class, like the other bare new Item(...)
     * registrations here.
     */
    public static final RegistryObject<Item> AQUA_INK =
            ITEMS.register("aqua_ink", () -> new Item(
                    new Item.Properties()));

    public static final RegistryObject<ThirstyTankBlock> THIRSTY_TANK =
            block("thirsty_tank", ThirstyTankBlock::new);
    public static final RegistryObject<BlockEntityType<ThirstyTankBlockEntity>> THIRSTY_TANK_TILE =
            TILES.register("thirsty_tank", () -> BlockEntityType.Builder.m_155273_(
                    ThirstyTankBlockEntity::new, THIRSTY_TANK.get()).m_58966_(null));

    public static final Map<Integer, RegistryObject<Item>> TANK_GLYPHS = tankGlyphs();

    /**
     * Registers nine glyph items for tiers 1 to 9 inclusive, named "tank_glyph_" plus the tier and
     * keyed by the tier; TANK_GLYPHS.get(0) or get(10) returns null.
     */
    private static Map<Integer, RegistryObject<Item>> tankGlyphs() {
        LinkedHashMap<Integer, RegistryObject<Item>> map = new LinkedHashMap<>();
        for (int tier = 1; tier <= 9; tier++) {
            // Each pass registers a distinct plain Item; the tier appears only in the name and
            // key, not in the item itself.
            map.put(tier, ITEMS.register("tank_glyph_" + tier,
                    () -> new Item(new Item.Properties())));
        }
        return Collections.unmodifiableMap(map);
    }

    public static final RegistryObject<Item> VISHROOM_STEW =
            ITEMS.register("vishroom_stew", VishroomStewItem::new);

    /**
     * Boiler block, block entity type and menu are grouped here; block() gives the block a
     * BoilerItem.
     */
    public static final RegistryObject<BoilerBlock> BOILER = block("boiler", BoilerBlock::new);
    public static final RegistryObject<BlockEntityType<BoilerBlockEntity>> BOILER_TILE =
            TILES.register("boiler", () -> BlockEntityType.Builder.m_155273_(
                    BoilerBlockEntity::new, BOILER.get()).m_58966_(null));
    public static final RegistryObject<MenuType<BoilerMenu>> BOILER_MENU =
            MENUS.register("boiler", () -> IForgeMenuType.create(
                    (id, inv, buf) -> new BoilerMenu(id, inv, buf.m_130135_())));

    /**
     * LocusAggregatorBlock matches none of the instanceof tests in block(), so its item is a plain
     * BlockItem.
     */
    public static final RegistryObject<LocusAggregatorBlock> LOCUS_AGGREGATOR =
            block("locus_aggregator", LocusAggregatorBlock::new);

    /**
     * EssentiaLocusBlock shares InventariumItem with InventariumBlock through the chain in
     * block().
     */
    public static final RegistryObject<EssentiaLocusBlock> ESSENTIA_LOCUS =
            block("essentia_locus", EssentiaLocusBlock::new);
    public static final RegistryObject<BlockEntityType<EssentiaLocusBlockEntity>> ESSENTIA_LOCUS_TILE =
            TILES.register("essentia_locus", () -> BlockEntityType.Builder.m_155273_(
                    EssentiaLocusBlockEntity::new, ESSENTIA_LOCUS.get()).m_58966_(null));

    public static final RegistryObject<Item> AUTO_HAND_MIRROR =
            ITEMS.register("auto_hand_mirror", AutoHandMirrorItem::new);
    public static final RegistryObject<MenuType<AutoHandMirrorMenu>> AUTO_HAND_MIRROR_MENU =
            MENUS.register("auto_hand_mirror", () -> IForgeMenuType.create(
                    (id, inventory, buf) -> new AutoHandMirrorMenu(id, inventory, buf.m_130242_())));
    /**
     * The inhibitor, taskmaster, requisition tome and unseen scribe blocks all receive a
     * PedestalDeviceItem from block().
     */
    public static final RegistryObject<GolemInhibitorBlock> INHIBITOR =
            block("golem_inhibitor", GolemInhibitorBlock::new);
    public static final RegistryObject<BlockEntityType<GolemInhibitorBlockEntity>> INHIBITOR_TILE =
            TILES.register("golem_inhibitor", () -> BlockEntityType.Builder.m_155273_(
                    GolemInhibitorBlockEntity::new, INHIBITOR.get()).m_58966_(null));

    public static final RegistryObject<GolemTaskmasterBlock> TASKMASTER =
            block("golem_taskmaster", GolemTaskmasterBlock::new);
    public static final RegistryObject<BlockEntityType<GolemTaskmasterBlockEntity>> TASKMASTER_TILE =
            TILES.register("golem_taskmaster", () -> BlockEntityType.Builder.m_155273_(
                    GolemTaskmasterBlockEntity::new, TASKMASTER.get()).m_58966_(null));
    public static final RegistryObject<Item> GOLEM_LINKER =
            ITEMS.register("golem_linker", GolemLinkerItem::new);

    /**
     * The only item here built with a non-default rarity: Rarity.UNCOMMON is passed to its
     * properties through m_41497_.
     */
    public static final RegistryObject<Item> CONFLUX_DISC =
            ITEMS.register("conflux_disc", () -> new Item(
                    new Item.Properties()
                            .m_41497_(net.minecraft.world.item.Rarity.UNCOMMON)));

    /**
     * Both mirror blocks use DeliveryMirrorBlock and differ only by the boolean argument; the
     * multi-destination mirror passes true.
     */
    public static final RegistryObject<DeliveryMirrorBlock> MELDING_MIRROR =
            block("melding_mirror", () -> new DeliveryMirrorBlock(false));
    public static final RegistryObject<DeliveryMirrorBlock> MULTI_DEST_MIRROR =
            block("multi_dest_mirror", () -> new DeliveryMirrorBlock(true));
    /**
     * One block entity type covers both mirror blocks, so a DeliveryMirrorBlockEntity can belong
     * to either; any further mirror block must be added to this builder call as well.
     */
    public static final RegistryObject<BlockEntityType<DeliveryMirrorBlockEntity>> DELIVERY_MIRROR_TILE =
            TILES.register("delivery_mirror", () -> BlockEntityType.Builder
                    .m_155273_(DeliveryMirrorBlockEntity::new, MELDING_MIRROR.get(), MULTI_DEST_MIRROR.get())
                    .m_58966_(null));

    public static final RegistryObject<RequisitionTomeBlock> REQUISITION_TOME =
            block("requisition_tome", RequisitionTomeBlock::new);
    public static final RegistryObject<BlockEntityType<RequisitionTomeBlockEntity>> REQUISITION_TOME_TILE =
            TILES.register("requisition_tome", () -> BlockEntityType.Builder.m_155273_(
                    RequisitionTomeBlockEntity::new, REQUISITION_TOME.get()).m_58966_(null));

    /**
     * Both amber blocks are GlowingAmberBlock built with no arguments and differ only by registry
     * name.
     */
    public static final RegistryObject<GlowingAmberBlock> GLOWING_AMBER =
            block("glowing_amber", GlowingAmberBlock::new);
    public static final RegistryObject<GlowingAmberBlock> GLOWING_AMBER_BRICKS =
            block("glowing_amber_bricks", GlowingAmberBlock::new);
    public static final RegistryObject<AmberMemoryBlock> AMBER_MEMORY =
            block("amber_memory", AmberMemoryBlock::new);

    /**
     * The two bookshelves share EnchantedBookshelfBlock and differ only in the int and float
     * constructor arguments.
     */
    public static final RegistryObject<EnchantedBookshelfBlock> GREATWOOD_BOOKSHELF =
            block("greatwood_bookshelf", () -> new EnchantedBookshelfBlock(216, 4.0F));
    public static final RegistryObject<EnchantedBookshelfBlock> SILVERWOOD_BOOKSHELF =
            block("silverwood_bookshelf", () -> new EnchantedBookshelfBlock(486, 8.0F));
    public static final RegistryObject<MenuType<InventariumMenu>> INVENTARIUM_MENU =
            MENUS.register("inventarium", () -> IForgeMenuType.create(
                    (id, inv, buf) -> new InventariumMenu(id, inv, buf.m_130135_())));

    public static final RegistryObject<ScribePointerBlock> SCRIBE_POINTER =
            block("scribe_pointer", ScribePointerBlock::new);
    public static final RegistryObject<BlockEntityType<ScribePointerBlockEntity>> SCRIBE_POINTER_TILE =
            TILES.register("scribe_pointer", () -> BlockEntityType.Builder.m_155273_(
                    ScribePointerBlockEntity::new, SCRIBE_POINTER.get()).m_58966_(null));

    public static final RegistryObject<UnseenScribeBlock> SCRIBE =
            block("unseen_scribe", UnseenScribeBlock::new);
    public static final RegistryObject<BlockEntityType<UnseenScribeBlockEntity>> SCRIBE_TILE =
            TILES.register("unseen_scribe", () -> BlockEntityType.Builder.m_155273_(
                    UnseenScribeBlockEntity::new, SCRIBE.get()).m_58966_(null));

    public static final RegistryObject<InventariumBlock> INVENTARIUM =
            block("inventarium", InventariumBlock::new);
    public static final RegistryObject<BlockEntityType<InventariumBlockEntity>> INVENTARIUM_TILE =
            TILES.register("inventarium", () -> BlockEntityType.Builder.m_155273_(
                    InventariumBlockEntity::new, INVENTARIUM.get()).m_58966_(null));

    /**
     * Registered directly into BLOCKS instead of through block(), so MAW_PROCESS gets no item and
     * never appears in TAB.
     */
    public static final RegistryObject<MawProcessBlock> MAW_PROCESS =
            BLOCKS.register("maw_process", MawProcessBlock::new);
    public static final RegistryObject<BlockEntityType<MawProcessBlockEntity>> MAW_PROCESS_TILE =
            TILES.register("maw_process", () -> BlockEntityType.Builder.m_155273_(
                    MawProcessBlockEntity::new, MAW_PROCESS.get()).m_58966_(null));

    /**
     * Hungry and finical maws share MawBlock with the boolean flipped, and the single MAW_TILE
     * below covers both.
     */
    public static final RegistryObject<MawBlock> HUNGRY_MAW = block("hungry_maw", () -> new MawBlock(false));
    public static final RegistryObject<MawBlock> FINICAL_MAW = block("finical_maw", () -> new MawBlock(true));
    public static final RegistryObject<BlockEntityType<MawBlockEntity>> MAW_TILE =
            TILES.register("maw", () -> BlockEntityType.Builder.m_155273_(
                    MawBlockEntity::new, HUNGRY_MAW.get(), FINICAL_MAW.get()).m_58966_(null));

    public static final RegistryObject<Item> SHATTERED_PEARL =
            ITEMS.register("shattered_avarice_pearl",
                    () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> MERCATUS_AMALGAM =
            ITEMS.register("mercatus_amalgam", MercatusAmalgamItem::new);
    public static final RegistryObject<EagerChestBlock> EAGER_CHEST =
            block("eager_chest", EagerChestBlock::new);
    public static final RegistryObject<BlockEntityType<EagerChestBlockEntity>> EAGER_TILE =
            TILES.register("eager_chest", () -> BlockEntityType.Builder.m_155273_(
                    EagerChestBlockEntity::new, EAGER_CHEST.get()).m_58966_(null));
    /**
     * Reads two values in order, one through m_130135_ and then a boolean, so the server must
     * write them in that same order; GREEDY_MENU reads the same layout.
     */
    public static final RegistryObject<MenuType<EagerChestMenu>> EAGER_MENU =
            MENUS.register("eager_chest", () -> IForgeMenuType.create(
                    (id, inv, buf) -> new EagerChestMenu(id, inv, buf.m_130135_(), buf.readBoolean())));
    /**
     * Both pearls are AvaricePearlItem; the miser's pearl passes true.
     */
    public static final RegistryObject<Item> AVARICE_PEARL =
            ITEMS.register("avarice_pearl", () -> new AvaricePearlItem(false));
    public static final RegistryObject<Item> MISERS_PEARL =
            ITEMS.register("misers_pearl", () -> new AvaricePearlItem(true));
    /**
     * ENTITIES is declared here, directly above the entity fields that register into it; declared
     * below them, it would be null while their initializers run.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "velneno");
    /**
     * Each entity builder ends with m_20712_ given the namespaced id string, which should stay
     * identical to "velneno:" plus the registry name used here when either is changed.
     */
    public static final RegistryObject<EntityType<HoveringItemEntity>> HOVERING_ITEM =
            ENTITIES.register("hovering_item", () -> EntityType.Builder
                    .<HoveringItemEntity>m_20704_(HoveringItemEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F)
                    .m_20702_(6)
                    .m_20717_(3)
                    .m_20712_("velneno:hovering_item"));
    /**
     * The only entity here in MobCategory.MONSTER, and the only one given attributes by a listener
     * in register().
     */
    public static final RegistryObject<EntityType<NetherWispEntity>> NETHER_WISP =
            ENTITIES.register("nether_wisp", () -> EntityType.Builder
                    .<NetherWispEntity>m_20704_(NetherWispEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.9F, 0.9F)
                    .m_20719_()
                    .m_20702_(4)
                    .m_20717_(3)
                    .m_20712_("velneno:nether_wisp"));
    public static final RegistryObject<EntityType<SuppressedExperienceOrb>> SUPPRESSED_ORB =
            ENTITIES.register("suppressed_experience_orb", () -> EntityType.Builder
                    .<SuppressedExperienceOrb>m_20704_(SuppressedExperienceOrb::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(6)
                    .m_20717_(20)
                    .m_20712_("velneno:suppressed_experience_orb"));
    public static final RegistryObject<EntityType<AvaricePearlEntity>> PEARL_ENTITY =
            ENTITIES.register("avarice_pearl", () -> EntityType.Builder
                    .<AvaricePearlEntity>m_20704_(AvaricePearlEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F)
                    .m_20702_(4)
                    .m_20717_(10)
                    .m_20712_("velneno:avarice_pearl"));
    public static final RegistryObject<GreedyChestBlock> GREEDY_CHEST =
            block("greedy_chest", GreedyChestBlock::new);
    public static final RegistryObject<BlockEntityType<GreedyChestBlockEntity>> GREEDY_TILE =
            TILES.register("greedy_chest", () -> BlockEntityType.Builder.m_155273_(
                    GreedyChestBlockEntity::new, GREEDY_CHEST.get()).m_58966_(null));
    public static final RegistryObject<MenuType<GreedyChestMenu>> GREEDY_MENU =
            MENUS.register("greedy_chest", () -> IForgeMenuType.create(
                    (id, inv, buf) -> new GreedyChestMenu(id, inv, buf.m_130135_(), buf.readBoolean())));
    public static final RegistryObject<TenaciousChestBlock> TENACIOUS_CHEST =
            block("tenacious_chest", TenaciousChestBlock::new);
    public static final RegistryObject<BlockEntityType<TenaciousChestBlockEntity>> TENACIOUS_TILE =
            TILES.register("tenacious_chest", () -> BlockEntityType.Builder.m_155273_(
                    TenaciousChestBlockEntity::new, TENACIOUS_CHEST.get()).m_58966_(null));

    public static final Map<String, RegistryObject<TallyBlock>> TALLIES = tallies();

    /**
     * Registers three tally blocks keyed by role, "inventory", "world" and "drops", each named
     * "tally_" plus the role and built with that role string.
     */
    private static Map<String, RegistryObject<TallyBlock>> tallies() {
        LinkedHashMap<String, RegistryObject<TallyBlock>> result
                = new LinkedHashMap<>();
        for (String role : new String[] {"inventory", "world", "drops"}) {
            // The role variable is a fresh value on each pass, so each TallyBlock supplier keeps
            // its own role.
            result.put(role, block("tally_" + role, () -> new TallyBlock(role)));
        }
        return Collections.unmodifiableMap(result);
    }

    public static final Map<String, RegistryObject<Item>> TALLY_LENSES = lenses();

    /**
     * Lens keys are "blank", "world" and "drops", each named "tally_lens_" plus the key, so
     * TALLY_LENSES has no "inventory" key even though TALLIES does.
     */
    private static Map<String, RegistryObject<Item>> lenses() {
        LinkedHashMap<String, RegistryObject<Item>> result
                = new LinkedHashMap<>();
        for (String role : new String[] {"blank", "world", "drops"}) {
            result.put(role, ITEMS.register("tally_lens_" + role,
                    () -> new TallyLensItem(role)));
        }
        return Collections.unmodifiableMap(result);
    }

    /**
     * Reads TALLIES only when the supplier runs and passes all three tally blocks, in map order,
     * to one block entity type; TALLIES has long been assigned by then, because static
     * initialization finishes before any registry event.
     */
    public static final RegistryObject<BlockEntityType<TallyBlockEntity>> TALLY_TILE =
            TILES.register("tally", () -> BlockEntityType.Builder.m_155273_(
                TallyBlockEntity::new, TALLIES.values().stream()
                    .map(RegistryObject::get).toArray(net.minecraft.world.level.block.Block[]::new)).m_58966_(null));

    /**
     * Registered under the name "finical_maw" although the field is MAW_MENU and serves the maw
     * blocks.
     */
    public static final RegistryObject<MenuType<MawMenu>> MAW_MENU =
            MENUS.register("finical_maw", () -> IForgeMenuType.create(
                    (id, inv, buf) -> new MawMenu(id, inv, buf.m_130135_())));
    public static final RegistryObject<MenuType<MirrorSettingsMenu>> MIRROR_SETTINGS_MENU =
            MENUS.register("mirror_settings", () -> IForgeMenuType.create(
                    (id, inv, buf) -> new MirrorSettingsMenu(id, inv, buf.m_130135_())));
    /**
     * The explicit lambda parameter types here and in FILTER_MENU only restate what the other
     * factories leave to inference.
     */
    public static final RegistryObject<MenuType<TallyMenu>> TALLY_MENU =
            MENUS.register("tally", () -> IForgeMenuType.create(
                    (int id, net.minecraft.world.entity.player.Inventory playerInventory, FriendlyByteBuf buf)
                            -> new TallyMenu(id, playerInventory, buf.m_130135_())));
    public static final RegistryObject<Item> ENCHANTED_PAPER =
            ITEMS.register("enchanted_paper",
                    () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ENCHANTED_TOME =
            ITEMS.register("enchanted_tome",
                    () -> new Item(new Item.Properties()));
    public static final RegistryObject<FilterItem> WHITE_FILTER =
            ITEMS.register("white_filter", () -> new FilterItem(false));
    public static final RegistryObject<FilterItem> BLACK_FILTER =
            ITEMS.register("black_filter", () -> new FilterItem(true));
    /**
     * Builds the menu from a value read through m_130242_, then reads a second value bounded by
     * ItemFilter.MAX_NAME and hands it to initialName before returning the menu; the server must
     * write both, in this order.
     */
    public static final RegistryObject<MenuType<FilterMenu>> FILTER_MENU =
            MENUS.register("filter", () -> IForgeMenuType.create((int id,
                    net.minecraft.world.entity.player.Inventory inv, FriendlyByteBuf buf) -> {
                        FilterMenu menu = new FilterMenu(id, inv, buf.m_130242_());
                        menu.initialName(buf.m_130136_(ItemFilter.MAX_NAME));
                        return menu;
                    }));

    /**
     * Both hourglasses get HourglassItem, because HourglassBlock is the first test in block()'s
     * chain, and they share HOURGLASS_TILE.
     */
    public static final RegistryObject<HourglassBlock> HOURGLASS =
            block("hourglass", () -> new HourglassBlock(false));
    public static final RegistryObject<HourglassBlock> MAGIC_HOURGLASS =
            block("magic_hourglass", () -> new HourglassBlock(true));
    public static final RegistryObject<InversionTorchBlock> INVERSION_TORCH =
            block("inversion_torch", InversionTorchBlock::new);
    public static final RegistryObject<RemoteComparatorBlock> REMOTE_COMPARATOR =
            block("remote_comparator", RemoteComparatorBlock::new);
    public static final RegistryObject<VisReaderBlock> VIS_READER =
            block("vis_reader", VisReaderBlock::new);
    public static final RegistryObject<EntitySensorBlock> ENTITY_SENSOR =
            block("entity_sensor", EntitySensorBlock::new);
    public static final RegistryObject<Item> ENTITY_EYE =
            ITEMS.register("entity_eye", EntityEyeItem::new);
    public static final Map<String, RegistryObject<Item>> CRYSTAL_BRAINS = brains();

    /**
     * Registers six plain items, one per primal name, named "<primal>_crystal_brain" and keyed by
     * the bare primal name; SLIVERS below uses the same six keys with the "_sliver" suffix.
     */
    private static Map<String, RegistryObject<Item>> brains() {
        LinkedHashMap<String, RegistryObject<Item>> result
                = new LinkedHashMap<>();
        for (String primal : new String[] {"air", "fire", "water", "earth", "order", "entropy"}) {
            result.put(primal, ITEMS.register(primal + "_crystal_brain",
                    () -> new Item(new Item.Properties())));
        }
        return Collections.unmodifiableMap(result);
    }

    /**
     * These tile and menu fields sit below their blocks, but that order does not matter, because
     * their suppliers only run at registry time.
     */
    public static final RegistryObject<BlockEntityType<EntitySensorBlockEntity>> ENTITY_SENSOR_TILE =
            TILES.register("entity_sensor", () -> BlockEntityType.Builder.m_155273_(
                    EntitySensorBlockEntity::new, ENTITY_SENSOR.get()).m_58966_(null));
    public static final RegistryObject<MenuType<EntitySensorMenu>> ENTITY_SENSOR_MENU =
            MENUS.register("entity_sensor", () -> IForgeMenuType.create(
                    (id, inventory, buf) -> new EntitySensorMenu(id, inventory, buf.m_130135_())));

    public static final RegistryObject<BlockEntityType<VisReaderBlockEntity>> VIS_READER_TILE =
            TILES.register("vis_reader", () -> BlockEntityType.Builder.m_155273_(
                    VisReaderBlockEntity::new, VIS_READER.get()).m_58966_(null));
    public static final RegistryObject<MenuType<VisReaderMenu>> VIS_READER_MENU =
            MENUS.register("vis_reader", () -> IForgeMenuType.create(
                    (id, inventory, buf) -> new VisReaderMenu(id, inventory, buf.m_130135_())));
    public static final RegistryObject<Item> CRYSTAL_EYE =
            ITEMS.register("crystal_eye", CrystalEyeItem::new);
    public static final RegistryObject<BlockEntityType<RemoteComparatorBlockEntity>> REMOTE_COMPARATOR_TILE =
            TILES.register("remote_comparator", () -> BlockEntityType.Builder.m_155273_(
                    RemoteComparatorBlockEntity::new, REMOTE_COMPARATOR.get()).m_58966_(null));

    public static final Map<String, RegistryObject<RedcrystalBlock>> REDCRYSTALS = redcrystals();

    /**
     * Of the six kinds, "standard" registers under the bare name "redcrystal" while the others get
     * "redcrystal_" plus the kind ("amp" becomes "redcrystal_amp"). The map key stays the kind, so
     * REDCRYSTALS.get("standard") is the "redcrystal" block, and every one of them gets a
     * RedcrystalItem from block().
     */
    private static Map<String, RegistryObject<RedcrystalBlock>> redcrystals() {
        LinkedHashMap<String, RegistryObject<RedcrystalBlock>> blocks = new LinkedHashMap<>();
        for (String kind : new String[] {"standard", "amp", "dim", "dense", "res", "merc"}) {
            blocks.put(kind, block(kind.equals("standard") ? "redcrystal" : "redcrystal_" + kind,
                    () -> new RedcrystalBlock(kind)));
        }
        return Collections.unmodifiableMap(blocks);
    }

    /**
     * Passes every redcrystal block in map order, so a kind added to redcrystals() is included in
     * this block entity type without further edits.
     */
    public static final RegistryObject<BlockEntityType<RedcrystalBlockEntity>> REDCRYSTAL_TILE =
            TILES.register("redcrystal", () -> BlockEntityType.Builder.m_155273_(
                    RedcrystalBlockEntity::new, REDCRYSTALS.values().stream()
                            .map(RegistryObject::get).toArray(net.minecraft.world.level.block.Block[]::new))
                    .m_58966_(null));

    public static final Map<String, RegistryObject<Item>> SLIVERS = slivers();

    private static Map<String, RegistryObject<Item>> slivers() {
        LinkedHashMap<String, RegistryObject<Item>> items
                = new LinkedHashMap<>();
        for (String primal : new String[] {"air", "fire", "water", "earth", "order", "entropy"}) {
            items.put(primal, ITEMS.register(primal + "_sliver",
                    () -> new Item(new Item.Properties())));
        }
        return Collections.unmodifiableMap(items);
    }

    public static final RegistryObject<BlockEntityType<InversionTorchBlockEntity>> INVERSION_TILE =
            TILES.register("inversion_torch", () -> BlockEntityType.Builder.m_155273_(
                    InversionTorchBlockEntity::new, INVERSION_TORCH.get()).m_58966_(null));

    /**
     * One block entity type serves both the plain and the magic hourglass.
     */
    public static final RegistryObject<BlockEntityType<HourglassBlockEntity>> HOURGLASS_TILE =
            TILES.register("hourglass", () -> BlockEntityType.Builder.m_155273_(
                    HourglassBlockEntity::new, HOURGLASS.get(), MAGIC_HOURGLASS.get()).m_58966_(null));
    public static final RegistryObject<MenuType<HourglassMenu>> HOURGLASS_MENU =
            MENUS.register("hourglass", () -> IForgeMenuType.create(
                    (id, inventory, buf) -> new HourglassMenu(id, inventory, buf.m_130135_())));

    /**
     * The tab title comes from the translation key "itemGroup.velneno", and the supplier given to
     * m_257737_ builds a stack of MAGIC_HOURGLASS for the icon.
     */
    public static final RegistryObject<CreativeModeTab> TAB =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.velneno"))
                    .m_257737_(() -> new net.minecraft.world.item.ItemStack(MAGIC_HOURGLASS.get()))
                    .m_257501_((parameters, output) -> {
                        // Walks every entry registered in ITEMS, including the items block()
                        // creates, so new items and blocks are listed without changes here; blocks
                        // registered straight into BLOCKS, such as MAW_PROCESS, are absent.
                        ITEMS.getEntries().forEach(item -> {
                            // The return inside the forEach lambda skips only the current entry;
                            // the infinity jar item is left out whenever LIST_JAR is false, and
                            // the config value is read each time this lambda runs.
                            if (item.get() == INFINITY_JAR.get().m_5456_()
                                    && !CreativeToolsConfig.LIST_JAR.get()) {
                                return;
                            }
                            // THINKING_CAP is handled the same way, under LIST_CAP.
                            if (item.get() == THINKING_CAP.get()
                                    && !CreativeToolsConfig.LIST_CAP.get()) {
                                return;
                            }
                            // The experience jar is listed as the stack from
                            // ExperienceJarItem.full(); every other entry gets a fresh stack of
                            // its item.
                            output.m_246342_(item.get() == EXPERIENCE_JAR.get().m_5456_()
                                    ? ExperienceJarItem.full()
                                    : new net.minecraft.world.item.ItemStack(item.get()));
                        });
                    })
                    .m_257652_());

    /**
     * Private so that Content serves only as a holder of static registrations.
     */
    private Content() {
    }

    // Registers the block together with an item of the kind that matches its block class.
    public static <T extends net.minecraft.world.level.block.Block> RegistryObject<T> block(
            String name, Supplier<T> factory) {
        // Registers the block first and keeps its RegistryObject; the item supplier below captures
        // it and calls get() only when items are built, so the block must exist by then.
        RegistryObject<T> block = BLOCKS.register(name, factory);
        // Picks the item class by the first instanceof test that matches, from top to bottom:
        // hourglasses get HourglassItem; taskmaster, inhibitor, requisition tome and scribe share
        // PedestalDeviceItem; inventarium and essentia locus share InventariumItem; the three
        // chests, redcrystal, both jars, the tank, the boiler and the remote comparator each get
        // their own item; mob and dimension lures share LureBlockItem. Anything else becomes a
        // BlockItem with default properties, always under the block's own name.
        ITEMS.register(name, () -> block.get() instanceof HourglassBlock
                ? new HourglassItem(block.get())
                : block.get() instanceof GolemTaskmasterBlock || block.get() instanceof GolemInhibitorBlock
                || block.get() instanceof RequisitionTomeBlock || block.get() instanceof UnseenScribeBlock
                ? new PedestalDeviceItem(block.get())
                : block.get() instanceof InventariumBlock || block.get() instanceof EssentiaLocusBlock
                ? new InventariumItem(block.get())
                : block.get() instanceof TenaciousChestBlock ? new TenaciousChestItem(block.get())
                : block.get() instanceof GreedyChestBlock ? new GreedyChestItem(block.get())
                        : block.get() instanceof EagerChestBlock ? new EagerChestItem(block.get())
                : block.get() instanceof RedcrystalBlock ? new RedcrystalItem(block.get())
                : block.get() instanceof InfinityJarBlock ? new InfinityJarItem(block.get())
                        : block.get() instanceof ExperienceJarBlock
                                ? new ExperienceJarItem(block.get())
                        : block.get() instanceof ThirstyTankBlock ? new ThirstyTankItem(block.get())
                                : block.get() instanceof BoilerBlock ? new BoilerItem(block.get())
                                : block.get() instanceof RemoteComparatorBlock
                                        ? new RemoteComparatorItem(block.get())
                                : block.get() instanceof MobLureBlock || block.get() instanceof DimensionLureBlock
                                        ? new LureBlockItem(block.get())
                                        : new BlockItem(block.get(), new Item.Properties()));
        // Only the block's RegistryObject is returned; the item's RegistryObject is not kept, so
        // other code reaches that item only through ITEMS.
        return block;
    }

    /**
     * Must be called once with the mod event bus during mod construction, before registry events
     * fire; a register left unattached never fills its RegistryObjects, and their get() then
     * throws.
     */
    public static void register(IEventBus bus) {
        // Attaches the attributes built from NetherWispEntity.attributes() to NETHER_WISP; the
        // entity type can be resolved here because this event fires after registration.
        bus.addListener((EntityAttributeCreationEvent event) ->
                event.put(NETHER_WISP.get(), NetherWispEntity.attributes().m_22265_()));
        // enqueueWork defers each registration to run on the main thread after the parallel
        // common-setup phase; each of the two listeners queues one registration.
        bus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(InventariumDeliveryGoal::register));
        bus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(MawCrafting::register));
        // Milk fluid support is switched on here during construction, alongside the other
        // registrations, before any registry event runs.
        net.minecraftforge.common.ForgeMod.enableMilkFluid();
        // SoupFluids attaches its own registrations to the same bus.
        SoupFluids.register(bus);
        RECIPE_SERIALIZERS.register(bus);
        FEATURES.register(bus);
        LOOT_MODIFIERS.register(bus);
        // BLOCKS must be attached together with ITEMS and TILES, because the item suppliers from
        // block() and every tile supplier call get() on block objects.
        BLOCKS.register(bus);
        ITEMS.register(bus);
        TILES.register(bus);
        MENUS.register(bus);
        TABS.register(bus);
        // ENTITIES must be attached for NETHER_WISP to resolve in the attribute listener added
        // above.
        ENTITIES.register(bus);
    }
}
