// Stand-in for Minecraft's Block (with Forge's additions): the members velneno calls or overrides, and the defaults the host runs.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.Set;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.ForgeHooks;

public class Block extends BlockBehaviour implements ItemLike {
    private static final VoxelShape FULL = Shapes.box(0, 0, 0, 1, 1, 1);
    private static final Set<String> OWN_ITEM_DROPS = Set.of("minecraft", "thaumcraft");
    protected final StateDefinition<Block, BlockState> f_49792_; // stateDefinition
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        f_49792_ = builder.create(BlockState::new);
        defaultState = f_49792_.m_61090_();
    }

    public BlockBehaviour.Properties properties() { return f_60439_; }
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {} // createBlockStateDefinition
    protected final void m_49959_(BlockState state) { defaultState = state; } // registerDefaultState
    public final BlockState m_49966_() { return defaultState; } // defaultBlockState
    @Override public Item m_5456_() { return Item.m_41439_(this); } // asItem
    public ResourceLocation id() { return BuiltInRegistries.f_256975_.m_7981_(this); }
    public MutableComponent m_49954_() { ResourceLocation id = id(); return Component.m_237115_("block." + id.m_135827_() + "." + id.m_135815_()); } // getName
    @Override public String toString() { return "Block{" + id() + "}"; }

    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) { // box
        return Shapes.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) { // popResource
        // Unlike the game, which also needs the block-drop game rule to be on, this only skips
        // client levels and empty stacks.
        if (level.f_46443_ || stack.m_41619_()) return;
        ItemEntity item = new ItemEntity(level, pos.m_123341_() + 0.25 + level.f_46441_.m_188500_() * 0.5,
                pos.m_123342_() + 0.25 + level.f_46441_.m_188500_() * 0.5, pos.m_123343_() + 0.25 + level.f_46441_.m_188500_() * 0.5, stack);
        item.m_32010_(10);
        level.m_7967_(item);
    }

    public static List<ItemStack> m_49869_(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity) { // getDrops
        return drops(state, level, pos, blockEntity, null, ItemStack.f_41583_);
    }

    // Minecraft's and tc4revival's blocks drop their own item (none for air and item-less blocks), standing in for the tables their
    // own jars ship; other blocks roll their table in the data files, nothing without one. Then the global loot modifiers.
    public static List<ItemStack> drops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
        ObjectArrayList<ItemStack> drops = new ObjectArrayList<>();
        Block block = state.m_60734_();
        if (block.f_60439_.noLootTable) return drops;
        LootContext context = new LootContext(level).with(LootContextParams.f_81455_, breaker).with(LootContextParams.f_81463_, tool)
                .with(LootContextParams.f_81461_, state).with(LootContextParams.f_81462_, blockEntity)
                .with(LootContextParams.f_81460_, new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5));
        ResourceLocation id = block.id(), table = new ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_());
        Item item = block.m_5456_();
        if (!OWN_ITEM_DROPS.contains(id.m_135827_())) LootTable.load(table).ifPresent(loot -> drops.addAll(loot.roll(context)));
        else if (!state.m_60795_() && !block.f_60439_.dropsNothing && item != Items.f_41852_) drops.add(new ItemStack(item));
        return ForgeHooks.modifyLoot(table, drops, context);
    }

    public FluidState m_5888_(BlockState state) { return Fluids.EMPTY.m_76145_(); } // getFluidState

    // The methods velneno's blocks override, with the game's defaults.
    public BlockState m_5573_(BlockPlaceContext context) { return m_49966_(); } // getStateForPlacement
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {} // tick
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {} // animateTick
    /**
     * Empty here, whereas the game's default spawns break particles, angers nearby piglins for
     * guarded blocks and sends a block-destroy game event.
     */
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {} // playerWillDestroy
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {} // setPlacedBy
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { return InteractionResult.PASS; } // use
    /**
     * Gives an empty shape for blocks without collision, where the game's default is always a full
     * cube.
     */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return f_60439_.hasCollision ? FULL : Shapes.empty(); } // getShape
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return f_60439_.hasCollision ? state.shape(level, pos) : Shapes.empty(); } // getCollisionShape
    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) { return state.shape(level, pos); } // getOcclusionShape
    public boolean m_7899_(BlockState state) { return false; } // isSignalSource
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction side) { return 0; } // getSignal
    public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction side) { return 0; } // getDirectSignal
    public boolean m_7278_(BlockState state) { return false; } // hasAnalogOutputSignal
    public int m_6782_(BlockState state, Level level, BlockPos pos) { return 0; } // getAnalogOutputSignal
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {} // onPlace
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) { // onRemove
        if (this instanceof EntityBlock && !next.m_60713_(this)) level.removeBlockEntity(pos);
    }
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos from, boolean moving) {} // neighborChanged
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {} // entityInside
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) { return true; } // canSurvive
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) { return !BlockState.full(state.shape(level, pos)) && state.m_60819_().m_76178_(); } // propagatesSkylightDown
    /**
     * Gives 1 for every block that lets no skylight through, where the game gives the level's
     * maximum light for solid-rendering blocks.
     */
    public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) { return m_7420_(state, level, pos) ? 0 : 1; } // getLightBlock
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; } // getRenderShape
    public boolean m_6104_(BlockState state, BlockState adjacent, Direction side) { return false; } // skipRendering
    public boolean isFireSource(BlockState state, LevelReader level, BlockPos pos, Direction side) { return false; }
    /**
     * Always 0 here, while Forge's default gives bookshelves a bonus of 1.
     */
    public float getEnchantPowerBonus(BlockState state, LevelReader level, BlockPos pos) { return 0; }
}
