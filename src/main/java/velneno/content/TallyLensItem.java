/*
 * Applies a lens to a placed "inventory" tally, replacing it with the tally kind named by the lens
 * while keeping its facing, require-all mode and filter item. The filter is pulled out before the
 * block is swapped; if the swap fails it goes back into the surviving tally or is dropped in the
 * world, and a blank lens does nothing.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class TallyLensItem extends Item {
	private final String kind;

	public TallyLensItem(String kind) {
		super(new Properties());
		this.kind = kind;
	}

	@Override
	public InteractionResult m_6225_(UseOnContext context) {
		Level level = context.m_43725_();
		BlockPos position = context.m_8083_();
		Player player = context.m_43723_();
		if (player == null || !player.m_36204_(position, context.m_43719_(), context.m_43722_())
				|| kind.equals("blank")) return InteractionResult.PASS;
		if (!(level.m_7702_(position) instanceof TallyBlockEntity tile)
				|| !((TallyBlock) tile.m_58900_().m_60734_()).kind.equals("inventory")) {
			return InteractionResult.PASS;
		}
		if (!level.f_46443_) {
			BlockState oldState = tile.m_58900_();
			boolean requireAll = tile.requireAll;
			// Taken out before replacing the block, since the old block entity and its slot are
			// discarded by the swap.
			ItemStack filter = tile.inventory.extractItem(0, 1, false);
			BlockState newState = Content.TALLIES.get(kind).get().m_49966_()
					.m_61124_(TallyBlock.FACING, oldState.m_61143_(TallyBlock.FACING));
			if (level.m_7731_(position, newState, 3)
					&& level.m_7702_(position) instanceof TallyBlockEntity replacement) {
				replacement.requireAll = requireAll;
				replacement.inventory.setStackInSlot(0, filter);
				replacement.sync();
				replacement.refresh();
				// The lens is used up only on success and not for players in creative mode.
				if (!player.m_150110_().f_35937_) context.m_43722_().m_41774_(1);
			} else if (level.m_7702_(position) instanceof TallyBlockEntity original) {
				original.inventory.setStackInSlot(0, filter);
			} else if (!filter.m_41619_()) {
				Containers.m_18992_(level, position.m_123341_(), position.m_123342_(), position.m_123343_(), filter);
			}
		}
		return InteractionResult.m_19078_(level.f_46443_);
	}
}
