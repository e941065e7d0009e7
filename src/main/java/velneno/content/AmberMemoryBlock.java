/*
 * Block whose ACTIVE state tells whether an amber-tagged block touches it and
 * InventariumBlockEntity.memoryInUse reports true for its position. Placement and neighbor changes
 * schedule a tick one game tick later, and each tick recomputes the state and schedules the next
 * check 80 ticks on, so the block keeps polling.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public final class AmberMemoryBlock extends Block {

	public static final BooleanProperty ACTIVE = BooleanProperty.m_61465_("active");

	public AmberMemoryBlock() {
		super(BlockBehaviour.Properties.m_284310_().m_60913_(1.5F, 5).m_60918_(SoundType.f_56743_));
		m_49959_(f_49792_.m_61090_().m_61124_(ACTIVE, false));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(ACTIVE);
	}

	@Override
	public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
		super.m_6807_(state, level, pos, old, moving);
		// Skipped when the old state was already this block, as when a tick flips ACTIVE, so that
		// change schedules no extra tick.
		if (!level.f_46443_ && !old.m_60713_(this))
			level.m_186460_(pos, this, 1);
	}

	@Override
	public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos from, boolean moving) {
		if (!level.f_46443_)
			level.m_186460_(pos, this, 1);
	}

	@Override
	public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		boolean amber = false;
		for (Direction direction : Direction.values()) {
			BlockPos neighbor = pos.m_121945_(direction);
			// Only loaded neighbors are read, so a check at a chunk edge loads no chunk; one amber
			// face among the six is enough.
			if (level.m_46805_(neighbor) && level.m_8055_(neighbor).m_204336_(InventariumEnvironment.AMBER)) {
				amber = true;
				break;
			}
		}
		boolean active = amber && InventariumBlockEntity.memoryInUse(level, pos);
		// Rewritten only when the value differs.
		if (active != state.m_61143_(ACTIVE))
			level.m_7731_(pos, state.m_61124_(ACTIVE, active), 3);
		level.m_186460_(pos, this, 80);
	}
}
