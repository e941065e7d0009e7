// Stand-in for Minecraft's ChestBlock: facing and chest type, a 27-slot block entity opened on use, contents dropped on removal.
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

public class ChestBlock extends BaseEntityBlock {
    public static final DirectionProperty f_51478_ = BlockStateProperties.f_61374_; // FACING
    public static final EnumProperty<ChestType> f_51479_ = BlockStateProperties.CHEST_TYPE; // TYPE
    protected final Supplier<BlockEntityType<? extends ChestBlockEntity>> blockEntityType;

    public ChestBlock(Properties properties, Supplier<BlockEntityType<? extends ChestBlockEntity>> blockEntityType) {
        super(properties);
        this.blockEntityType = blockEntityType;
        m_49959_(m_49966_().m_61124_(f_51478_, Direction.NORTH).m_61124_(f_51479_, ChestType.SINGLE));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_51478_, f_51479_); }

    public static Direction m_51584_(BlockState state) { // getConnectedDirection
        Direction facing = state.m_61143_(f_51478_);
        Direction[] around = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};
        int i = java.util.List.of(around).indexOf(facing);
        return around[(i + (state.m_61143_(f_51479_) == ChestType.LEFT ? 1 : 3)) % 4];
    }

    /**
     * Always places a single chest facing back toward the player, while the game also joins it to
     * a matching chest beside it.
     */
    @Override public BlockState m_5573_(BlockPlaceContext context) { return m_49966_().m_61124_(f_51478_, context.m_8125_().m_122424_()); }
    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return blockEntityType.get().create(pos, state); }
    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.ENTITYBLOCK_ANIMATED; }

    @Override public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Opens only this block's own container, without merging a double chest or awarding the
        // open-chest stat as the game does.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof MenuProvider menu) player.m_5893_(menu);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // Contents drop but, unlike the game, comparators next to it are not updated.
        if (!state.m_60713_(next.m_60734_()) && level.m_7702_(pos) instanceof Container container)
            for (int i = 0; i < container.m_6643_(); i++) Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), container.m_8020_(i));
        super.m_6810_(state, level, pos, next, moving);
    }

    @Override public boolean m_7278_(BlockState state) { return true; }
    @Override public int m_6782_(BlockState state, Level level, BlockPos pos) {
        return level.m_7702_(pos) instanceof Container container ? AbstractContainerMenu.m_38938_(container) : 0;
    }
}
