/*
 * Defines the boiler block, which has a single boolean LIT property that is false by default. LIT
 * drives a per-state value of 12 or 0 and the fire and smoke particles. All storage and processing
 * live in BoilerBlockEntity. The block picks a server or client ticker for it and sends a player's
 * interaction first to the tank through FluidUtil, otherwise to a BoilerMenu opened at its
 * position. It also asks the entity to drop its contents when a different block replaces it. The
 * server tick in BoilerBlockEntity is what writes LIT.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.network.NetworkHooks;

public final class BoilerBlock extends BaseEntityBlock {
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;

    public BoilerBlock() {
        // The lambda gives 12 for states with LIT set and 0 otherwise, so this value follows every
        // LIT change made by the server tick.
        super(BlockBehaviour.Properties.m_284310_()
                .m_60978_(3.5F)
                .m_60918_(SoundType.f_56743_)
                .m_60955_()
                .m_60953_(state -> state.m_61143_(LIT) ? 12 : 0));
        // LIT must be registered by m_7926_ before this default can be set, so new boilers start
        // unlit.
        m_49959_(f_49792_.m_61090_().m_61124_(LIT, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(LIT);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) {
        return 0;
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Override
    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) {
        return Shapes.m_83040_();
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Unlit states emit no particles.
        if (!state.m_61143_(LIT)) return;
        // Height and sideways jitter are drawn once per call and shared by all four faces. y runs
        // from 0.2 to 0.2 + 5/16 = 0.5125 above the block's base, and side runs from -0.25 to
        // 0.25.
        double y = pos.m_123342_() + 0.2D + random.m_188501_() * 5F / 16D;
        double side = random.m_188501_() * 0.5D - 0.25D;
        // Fire and smoke just outside each horizontal face
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            // Along the face's normal the offset is 0.52, just past the block edge at 0.5, and the
            // jitter goes on the other horizontal axis. For the east face, x is pos.x + 1.02 and z
            // is pos.z + 0.5 + side.
            double x = pos.m_123341_() + 0.5D + direction.m_122429_() * 0.52D + (direction.m_122429_() == 0 ? side : 0);
            double z = pos.m_123343_() + 0.5D + direction.m_122431_() * 0.52D + (direction.m_122431_() == 0 ? side : 0);
            level.m_7106_(ParticleTypes.f_123762_, x, y, z, 0, 0, 0);
            level.m_7106_(ParticleTypes.f_123744_, x, y, z, 0, 0, 0);
        }
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BoilerBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The ticker is chosen once per level side. With f_46443_ set, only clientTick runs to
        // play the vent effects; otherwise tick runs the boiling cycle. m_152132_ gets the
        // registered BOILER_TILE type to match against.
        return m_152132_(type, Content.BOILER_TILE.get(), level.f_46443_
                ? ((tickLevel, pos, tickState, tile) -> BoilerBlockEntity.clientTick(tickLevel, pos, tickState, tile))
                : (tickLevel, pos, tickState, tile) -> BoilerBlockEntity.tick(tickLevel, pos, tickState, tile));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!player.m_36326_()) return InteractionResult.FAIL;
        // Only the server side acts, and the menu opens only when FluidUtil moved no fluid, so a
        // fluid container in hand fills or empties the tank instead. FluidUtil asks for the
        // handler on the clicked face, and BoilerBlockEntity offers none on the top face, so
        // clicking the top always opens the menu.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof BoilerBlockEntity && !FluidUtil.interactWithFluidHandler(player, hand, level, pos, hit.m_82434_())) {
            // pos is both captured by the BoilerMenu factory and passed to openScreen, which
            // writes it into the opening packet.
            NetworkHooks.openScreen((ServerPlayer) player, new SimpleMenuProvider(
                    (id, inv, menuPlayer) -> new BoilerMenu(id, inv, pos),
                    Component.m_237115_("block.velneno.boiler")), pos);
        }
        // The result depends only on f_46443_, not on whether fluid moved or a menu opened.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean movedByPiston) {
        // Contents drop only when the replacement is a different block, so a LIT change, which
        // swaps between states of the same block, keeps fuel and essentia. This runs before the
        // superclass call so the entity can still be found at pos.
        if (!state.m_60713_(next.m_60734_()) && level.m_7702_(pos) instanceof BoilerBlockEntity tile) tile.dropContents();
        super.m_6810_(state, level, pos, next, movedByPiston);
    }
}
