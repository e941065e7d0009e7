/*
 * A rune block whose only per-state data is a boolean "active" flag, bound to one catalog
 * definition fixed at construction. Through NetherRune, callers get that definition whatever the
 * state, and switch the flag by writing a changed state back to the level. It also reports itself
 * as a fire source on every side.
 */
package velneno.content;

import velneno.api.NetherRune;
import velneno.logic.NetherRuneCatalog;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public final class NetherRuneBlock extends Block implements NetherRune {
	public static final BooleanProperty ACTIVE = BooleanProperty.m_61465_("active");

	private final NetherRuneCatalog.Definition definition;

	public NetherRuneBlock(NetherRuneCatalog.Definition definition) {
		super(BlockBehaviour.Properties.m_284310_().m_60913_(2.5F, 2000.0F).m_60918_(SoundType.f_56742_));
		this.definition = definition;
		// ACTIVE is added to the state definition in m_7926_, which is what lets the default state
		// set it here; new blocks start inactive.
		m_49959_(f_49792_.m_61090_().m_61124_(ACTIVE, false));
	}

	public NetherRuneCatalog.Definition definition() {
		return definition;
	}

	@Override
	public NetherRuneCatalog.Definition netherRune(BlockState state) {
		return definition;
	}

	@Override
	public void setNetherRuneActive(Level level, BlockPos pos, BlockState state, boolean active) {
		// Only ACTIVE changes; every other property comes from the state the caller passes in.
		level.m_46597_(pos, state.m_61124_(ACTIVE, active));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(ACTIVE);
	}

	@Override
	public boolean isFireSource(BlockState state, LevelReader level, BlockPos pos, Direction side) {
		return true;
	}
}
