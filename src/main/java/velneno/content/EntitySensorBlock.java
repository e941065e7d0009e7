/*
 * A sensor block whose ticking and stored contents live in EntitySensorBlockEntity. The block
 * state holds a LIT flag that sets light level 9 and a MASK value from 0 to 63. On the server a
 * ticker hands each tick to EntitySensorBlockEntity.tick. The redstone output, direct output and
 * comparator output all come from the entity's count, capped at 15. blocked lets callers test
 * whether a neighbour stops sensing in a given direction. Using the block opens the block entity's
 * screen on the server. Removal drops the contents and notifies all six neighbours.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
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
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.Tags;
import net.minecraftforge.network.NetworkHooks;

public final class EntitySensorBlock extends BaseEntityBlock {
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;
    /**
     * Allowed values run from 0 to 63 inclusive, and a new block starts at 0.
     */
    public static final IntegerProperty MASK = IntegerProperty.m_61631_("mask", 0, 63);

    public EntitySensorBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60978_(2.5F).m_60918_(SoundType.f_56742_)
                .m_60953_(state -> state.m_61143_(LIT) ? 9 : 0));
        // New blocks start unlit with mask 0. Both properties must already be registered in
        // m_7926_, or setting them here would fail.
        m_49959_(f_49792_.m_61090_().m_61124_(LIT, false).m_61124_(MASK, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(LIT, MASK);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new EntitySensorBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
            BlockEntityType<T> type) {
        // Client levels get no ticker. On the server the helper supplies one only when the
        // requested type is the registered sensor type.
        return level.f_46443_ ? null
                : m_152132_(type, Content.ENTITY_SENSOR_TILE.get(),
                        (world, position, blockState, sensor) -> EntitySensorBlockEntity.tick(world, position, blockState, sensor));
    }

    @Override
    public boolean m_7899_(BlockState state) {
        return true;
    }

    @Override
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        // Example: a count of 20 gives 15, and a count of 3 gives 3. A missing or different block
        // entity gives 0, and every side gets the same value.
        return level.m_7702_(pos) instanceof EntitySensorBlockEntity sensor ? Math.min(15, sensor.count()) : 0;
    }

    @Override
    public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        // The direct signal equals the weak signal, so blocks powered by the sensor carry the same
        // strength.
        return m_6378_(state, level, pos, side);
    }

    @Override
    public boolean m_7278_(BlockState state) {
        return true;
    }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        // The comparator reads the same capped count. UP is passed only because the signal method
        // ignores the side.
        return m_6378_(state, level, pos, Direction.UP);
    }

    // Whether the neighbouring block obstructs sensing in the given outward direction
    public static boolean blocked(Level level, BlockPos neighbor, Direction outward) {
        // An unloaded neighbour counts as blocking, so sensing never reaches into unloaded chunks.
        if (!level.m_46805_(neighbor)) {
            return true;
        }
        BlockState state = level.m_8055_(neighbor);
        // Blocks passing either of the two state checks, glass and glass panes never obstruct.
        if (state.m_60795_() || state.m_247087_() || state.m_204336_(Tags.Blocks.GLASS)
                || state.m_204336_(Tags.Blocks.GLASS_PANES)) {
            return false;
        }
        if (state.m_60713_(Blocks.f_50088_)) {
            // This one block obstructs only when sensing points upward.
            return outward == Direction.UP;
        }
        if (state.m_60734_() instanceof RedcrystalBlock) {
            // A RedcrystalBlock obstructs only when its FACE matches the outward direction. Any
            // other block obstructs.
            return state.m_61143_(RedcrystalBlock.FACE) == outward;
        }
        return true;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // Players failing this check get FAIL, and no screen opens.
        if (!player.m_36326_()) {
            return InteractionResult.FAIL;
        }
        // The screen opens only on the server, where the player is a ServerPlayer, and only when
        // the block entity is a sensor.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof EntitySensorBlockEntity sensor) {
            NetworkHooks.openScreen((ServerPlayer) player, sensor, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // Contents drop only when the block is replaced by a different block, not when LIT or MASK
        // change. They drop before the super call so the block entity is still readable.
        if (!state.m_60713_(next.m_60734_()) && level.m_7702_(pos) instanceof EntitySensorBlockEntity sensor) {
            sensor.dropContents();
        }
        super.m_6810_(state, level, pos, next, moving);
        // All six neighbours are notified after removal so they re-read the sensor's signal, which
        // has now stopped.
        if (!state.m_60713_(next.m_60734_())) {
            for (Direction dir : Direction.values()) {
                level.m_46672_(pos.m_121945_(dir), this);
            }
        }
    }
}
