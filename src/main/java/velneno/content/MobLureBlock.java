/*
 * Defines a block whose boolean ACTIVE state, false by default, marks a switched-on lure, while
 * its block entity does the work. The ticker is bound to MobLureBlockEntity.tick, a wand use asks
 * that entity to toggle, and the random display tick reads and rewrites the entity's public
 * nextAmbient field to space out ambient sounds.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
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

import tc4revival.content.TCSounds;

import thaumcraft.api.wands.IWandable;

// Lures nearby mobs while active; a wand use by a player who may build toggles it.
public final class MobLureBlock extends BaseEntityBlock implements IWandable {
	/**
	 * Kept in the block state rather than in the entity, so MobLureBlockEntity.enabled reads it
	 * and toggle writes it through the level.
	 */
	public static final BooleanProperty ACTIVE = BooleanProperty.m_61465_("active");

	public MobLureBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60978_(2.5F).m_60999_().m_60918_(SoundType.f_56742_));

		// New blocks start inactive; a lure only turns on through toggle once a totem column
		// stands.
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
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new MobLureBlockEntity(pos, state);
	}

	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
		// No ticker is returned when level.f_46443_ is set, so the lure logic runs only where that
		// flag is false; m_152132_ hands back the lambda only when the requested type matches
		// MOB_LURE_TILE.
		return level.f_46443_
			? null
			: m_152132_(type, Content.MOB_LURE_TILE.get(), (tickLevel, pos, tickState, tile) -> MobLureBlockEntity.tick(tickLevel, pos, tickState, tile));
	}

	@Override
	public InteractionResult onWandUseFirst(ItemStack wand, UseOnContext context) {
		// With no player, or when m_36326_ is false for that player, the wand use passes without
		// touching the lure.
		if (context.m_43723_() == null || !context.m_43723_().m_36326_()) {
			return InteractionResult.PASS;
		}

		Level level = context.m_43725_();

		// The toggle happens only where f_46443_ is false, and only when the clicked position
		// really holds a lure entity.
		if (!level.f_46443_ && level.m_7702_(context.m_8083_()) instanceof MobLureBlockEntity tile) {
			tile.toggle();
		}

		return InteractionResult.m_19078_(level.f_46443_);
	}

	@Override
	public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
		// Returns unless the lure is enabled and the game time has reached nextAmbient; a fresh
		// entity has nextAmbient 0, so its first display tick while enabled plays the sound.
		if (!(level.m_7702_(pos) instanceof MobLureBlockEntity tile) || !tile.enabled() || level.m_46467_() < tile.nextAmbient) {
			return;
		}

		// Ambient sound every 300 to 499 ticks while active
		tile.nextAmbient = level.m_46467_() + 300 + random.m_188503_(200);

		// Plays at the block centre at volume 0.4 with a pitch from 1.4 up to 1.65; for example,
		// at game time 1000 the next sound waits for some tick from 1300 to 1499.
		level.m_7785_(pos.m_123341_() + 0.5,
			pos.m_123342_() + 0.5,
			pos.m_123343_() + 0.5,
			TCSounds.BRAIN.get(),
			SoundSource.BLOCKS,
			0.4F,
			1.4F + random.m_188501_() * 0.25F,
			false);
	}
}
