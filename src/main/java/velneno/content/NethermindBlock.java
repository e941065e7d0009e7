/*
 * Defines a block whose wand interaction switches its NethermindBlockEntity between enabled and
 * disabled, and which carries an ACTIVE flag in its block state. The block entity gets ticks
 * through the ticker returned here. It also supplies the state the particle code reads,
 * conjuring() and visualLureDepth(). When the block is replaced by a different block, the entity's
 * cleanup() runs before the base removal logic.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import thaumcraft.api.wands.IWandable;

public final class NethermindBlock extends BaseEntityBlock implements IWandable {
    public static final BooleanProperty ACTIVE = BooleanProperty.m_61465_("active");

    public NethermindBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60913_(2.5F, 2000).m_60918_(SoundType.f_56742_));
        // New blocks start with ACTIVE false; the flag must also be registered in m_7926_ for this
        // default to be valid.
        m_49959_(f_49792_.m_61090_().m_61124_(ACTIVE, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(ACTIVE);
    }

    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new NethermindBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is returned when level.f_46443_ is set. Otherwise m_152132_ only yields the
        // lambda if the requested type is Content.NETHERMIND_TILE, so other types get no ticks.
        return level.f_46443_ ? null : m_152132_(type, Content.NETHERMIND_TILE.get(),
                (tickLevel, pos, tickState, blockEntity) ->
                        NethermindBlockEntity.tick(tickLevel, pos, tickState, blockEntity));
    }

    @Override
    public net.minecraft.world.InteractionResult onWandUseFirst(ItemStack wand, UseOnContext context) {
        var player = context.m_43723_();
        // The wand does nothing and the event passes on unless a player is present and m_36326_
        // holds for them.
        if (player == null || !player.m_36326_()) {
            return net.minecraft.world.InteractionResult.PASS;
        }
        var level = context.m_43725_();
        if (player instanceof ServerPlayer serverPlayer &&
                level.m_7702_(context.m_8083_()) instanceof NethermindBlockEntity tile) {
            if (tile.enabled()) {
                // Disabling needs age above 10, so a tile enabled moments ago ignores an immediate
                // second wand use; at age 10 it stays enabled.
                if (tile.age() > 10) {
                    tile.disable();
                }
            } else {
                tile.enable(serverPlayer, wand);
            }
        }
        // The same result is returned whether or not a toggle happened, once the player guard
        // passes.
        return net.minecraft.world.InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, net.minecraft.util.RandomSource random) {
        if (!(level.m_7702_(pos) instanceof NethermindBlockEntity tile) || !tile.conjuring()) {
            return;
        }
        // Below 5 picks f_123762_, 5–7 f_123755_, 8–15 f_123756_, and the rest f_123744_.
        int choice = random.m_188503_(20);
        var particle = choice < 5 ? ParticleTypes.f_123762_ :
                (choice < 8 ? ParticleTypes.f_123755_ :
                        (choice < 16 ? ParticleTypes.f_123756_ : ParticleTypes.f_123744_));
        // The x and z offsets of 0.25 plus half a random fraction keep the particle over the
        // block's middle, 1.1 above its base.
        level.m_7106_(particle, pos.m_123341_() + 0.25D + random.m_188501_() * 0.5D,
                pos.m_123342_() + 1.1D,
                pos.m_123343_() + 0.25D + random.m_188501_() * 0.5D, 0, 0, 0);
        if (tile.visualLureDepth() == 0 && random.m_188499_()) {
            level.m_7106_(ParticleTypes.f_123800_, pos.m_123341_() + 0.6D, pos.m_123342_() - 0.02D, pos.m_123343_() + 0.6D, 0, 0, 0);
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState replacement, boolean movedByPiston) {
        // Cleanup is skipped when only the state changes, such as ACTIVE toggling, and when
        // level.f_46443_ is set. It runs before super so the block entity can still be looked up.
        if (!state.m_60713_(replacement.m_60734_()) && !level.f_46443_ &&
                level.m_7702_(pos) instanceof NethermindBlockEntity tile) {
            tile.cleanup();
        }
        super.m_6810_(state, level, pos, replacement, movedByPiston);
    }
}
