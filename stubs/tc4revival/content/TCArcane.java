// Stand-in for tc4revival's TCArcane: Thaumcraft's arcane blocks, their block entities and the arcane recipe type.
package tc4revival.content;

import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class TCArcane {
    public static final Supplier<Block> ESSENTIA_JAR = block("essentia_jar", device(EssentiaJarBlockEntity::new, EssentiaJarBlockEntity::tick), EssentiaJarItem::new);
    public static final Supplier<Block> ALEMBIC = block("alembic", device(AlembicBlockEntity::new, null), null);
    public static final Supplier<Block> ESSENTIA_RESERVOIR = block("essentia_reservoir", device(EssentiaReservoirBlockEntity::new, EssentiaReservoirBlockEntity::tick), null);
    public static final Supplier<Block> TUBE = block("tube", device(EssentiaTubeBlockEntity::new, EssentiaTubeBlockEntity::tick), null);
    public static final Supplier<Block> BELLOWS = block("bellows", device(BellowsBlockEntity::new, null), null);
    public static final Supplier<Block> BRAIN_JAR = block("brain_jar", device(BrainJarBlockEntity::new, null), null);
    public static final Supplier<Block> WAND_PEDESTAL = block("wand_pedestal", device(WandPedestalBlockEntity::new, null), null);
    public static final Supplier<Block> AURA_NODE = block("aura_node", device(AuraNodeBlockEntity::new, AuraNodeBlockEntity::tick), null);
    public static final Supplier<Block> NODE_JAR = block("node_jar", device(NodeJarBlockEntity::new, null), null);
    public static final Supplier<Block> PORTABLE_HOLE = block("portable_hole", device(PortableHoleBlockEntity::new, PortableHoleBlockEntity::tick), null);
    public static final Supplier<Block> MIRROR = block("mirror", device(ItemMirrorBlockEntity::new, null), ItemMirrorItem::new);
    public static final Supplier<Block> ESSENTIA_MIRROR = block("mirror_essentia", device(EssentiaMirrorBlockEntity::new, null), ItemMirrorItem::new);
    public static final Supplier<Block> WARDED = block("warded", device(WardedBlockEntity::new, null), null);
    public static final Supplier<Block> WARDED_GLASS = block("warded_glass", device(OwnedDeviceBlockEntity::new, null), null);
    public static final Supplier<Block> FLUX_GAS = block("flux_gas", plain(), null);
    public static final Supplier<Block> FLUX_GOO = block("flux_goo", plain(), null);
    public static final Supplier<Block> NITOR = block("nitor", plain(), null);
    public static final Supplier<Block> SILVERWOOD_LOG = block("silverwood_log", plain(), null);
    public static final Supplier<Block> THAUMIUM_BLOCK = block("thaumium_block", plain(), null);
    public static final Supplier<Block> GOLEM_FETTER = block("golem_fetter", new GolemFetterBlock(), null);
    public static final Supplier<Block> METAL_GRATE = block("metal_grate", new MetalGrateBlock(), null);
    public static final Supplier<Block> HUNGRY_CHEST = block("hungry_chest", new HungryChestBlock(), null);
    public static final Supplier<TotemBlock> OBSIDIAN_TOTEM = block("obsidian_totem", new TotemBlock(), null);
    // Blocks that only velneno's data files name: crystal clusters and infused stones of each primal
    static {
        for (String primal : new String[] {"air", "fire", "water", "earth", "order", "entropy"}) {
            block("crystal_cluster_" + primal, plain(), null);
            block("infused_stone_" + primal, plain(), null);
        }
    }
    private static final RecipeType<ArcaneRecipe> ARCANE = RecipeType.simple(id("arcane_crafting"));
    public static final Supplier<RecipeType<ArcaneRecipe>> RECIPE_TYPE = () -> ARCANE;
    static {
        BuiltInRegistries.RECIPE_TYPE.register(id("arcane_crafting"), ARCANE);
        BuiltInRegistries.RECIPE_SERIALIZER.register(id("arcane_crafting"), ArcaneRecipe.SERIALIZER);
        ((net.minecraft.core.Registry<DamageType>) BuiltInRegistries.byKey(Registries.f_268580_)).register(id("taint"), new DamageType("taint"));
    }

    // A block with a block entity, made by the factory and ticked by the ticker (if any).
    public static final class Device extends BaseEntityBlock {
        private final BiFunction<BlockPos, BlockState, ? extends BlockEntity> factory;
        private final BlockEntityTicker<?> ticker;
        private BlockEntityType<?> type;

        private <T extends BlockEntity> Device(BiFunction<BlockPos, BlockState, T> factory, BlockEntityTicker<T> ticker) {
            super(BlockBehaviour.Properties.m_284310_());
            this.factory = factory;
            this.ticker = ticker;
            type = BlockEntityType.Builder.<T>m_155273_(factory::apply, this).m_58966_(null);
        }

        @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return factory.apply(pos, state); }

        @SuppressWarnings("unchecked")
        @Override public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
            return type == this.type ? (BlockEntityTicker<T>) ticker : null;
        }

        // A placed mirror that carries a link pairs with the mirror it names.
        @Override public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
            if (!level.f_46443_ && level.m_7702_(pos) instanceof ItemMirrorItem.Mirror mirror && ItemMirrorItem.destination(stack) != null)
                mirror.pair(ItemMirrorItem.destination(stack));
        }
    }

    public static final class TotemBlock extends Block {
        private TotemBlock() { super(BlockBehaviour.Properties.m_284310_()); }

        public BlockState at(LevelAccessor level, BlockPos pos) { return m_49966_(); }
    }

    static BlockEntityType<?> type(BlockState state) { return ((Device) state.m_60734_()).type; }

    static <T extends BlockEntity> Device device(BiFunction<BlockPos, BlockState, T> factory, BlockEntityTicker<T> ticker) {
        return new Device(factory, ticker);
    }

    private static Block plain() { return new Block(BlockBehaviour.Properties.m_284310_()); }

    static ResourceLocation id(String name) { return new ResourceLocation("thaumcraft", name); }

    // Registers the block, its item and, for a device, its block entity type.
    static <B extends Block> Supplier<B> block(String name, B block, Function<Block, Item> item) {
        BuiltInRegistries.f_256975_.register(id(name), block);
        BuiltInRegistries.f_257033_.register(id(name), item != null ? item.apply(block) : new BlockItem(block, new Item.Properties()));
        if (block instanceof Device device) BuiltInRegistries.BLOCK_ENTITY_TYPE.register(id(name), device.type);
        return () -> block;
    }

    static <I extends Item> Supplier<I> item(String name, I item) {
        BuiltInRegistries.f_257033_.register(id(name), item);
        return () -> item;
    }

    static <E extends Entity> EntityType<E> entity(String name, EntityType<E> type) {
        BuiltInRegistries.ENTITY_TYPE.register(id(name), type);
        return type;
    }

    private TCArcane() {}
}
