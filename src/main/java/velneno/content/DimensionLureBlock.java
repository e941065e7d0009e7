/*
 * Block for the dimension lure, carrying an ACTIVE boolean state that starts false. It creates the
 * lure entity and gives it a server-only ticker. A wand use by a player who passes the check asks
 * the entity to enable itself, and replacing the block with a different block disables the entity.
 * On the client, animation ticks play an occasional ambient sound whose timing is kept in the
 * entity's lastAmbient field.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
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

public final class DimensionLureBlock extends BaseEntityBlock implements IWandable {
    public static final BooleanProperty ACTIVE = BooleanProperty.m_61465_("active");

    public DimensionLureBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60913_(2.5F, 2000.0F).m_60918_(SoundType.f_56742_));
        // Starts inactive; only the entity's enable() sets ACTIVE to true.
        m_49959_(f_49792_.m_61090_().m_61124_(ACTIVE, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(ACTIVE);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos position, BlockState state) {
        return new DimensionLureBlockEntity(position, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client, so the entity tick runs only on the server.
        return level.f_46443_ ? null : m_152132_(
                type, Content.DIMENSION_LURE_TILE.get(),
                (tickerLevel, position, tickerState, tile) -> DimensionLureBlockEntity.tick(tickerLevel, position, tickerState, tile));
    }

    @Override
    public InteractionResult onWandUseFirst(ItemStack wand, UseOnContext context) {
        Player player = context.m_43723_();
        // Passes without a player, or when the player fails the check, leaving the use to other
        // handling.
        if (player == null || !player.m_36326_()) return InteractionResult.PASS;
        Level level = context.m_43725_();
        // The result of enable is ignored; the use counts as handled either way.
        if (!level.f_46443_ && level.m_7702_(context.m_8083_()) instanceof DimensionLureBlockEntity tile) {
            tile.enable();
        }
        // Library helper: success on the client and consume on the server.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos position, BlockState replacement, boolean moving) {
        // Only fires when the replacement is a different block, so changing ACTIVE on the same
        // block does not disable; false leaves the state alone because the block is going away.
        if (!state.m_60713_(replacement.m_60734_())
                && level.m_7702_(position) instanceof DimensionLureBlockEntity tile) {
            tile.disable(false);
        }
        super.m_6810_(state, level, position, replacement, moving);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos position, RandomSource random) {
        if (!(level.m_7702_(position) instanceof DimensionLureBlockEntity tile) || !tile.enabled()) return;
        long now = level.m_46467_();
        // The first call sets the clock 900 ticks back, so outside a ritual the 1000 threshold is
        // 100 ticks away, and no sound plays on this call.
        if (tile.lastAmbient == Long.MIN_VALUE) {
            tile.lastAmbient = now - 900;
            return;
        }
        long quiet = now - tile.lastAmbient;
        if (quiet < 240) return;
        boolean ritual = tile.conjuring();
        // During a ritual, a quiet gap of 240–339 ticks plays with a 1 in 5 chance per call, and
        // 340 or more always plays; otherwise nothing plays under 1000, then a 1 in 10 chance per
        // call.
        if (ritual ? quiet < 340 && random.m_188503_(5) != 0
                : quiet < 1000 || random.m_188503_(10) != 0) return;
        tile.lastAmbient = now;
        // Played at the height midway between the lure and its controller.
        level.m_7785_(position.m_123341_() + 0.5, tile.midpoint(), position.m_123343_() + 0.5,
                SoundEvents.f_12286_, SoundSource.BLOCKS, 1.0F, 0.3F + random.m_188501_() * 0.3F, false);
    }
}
