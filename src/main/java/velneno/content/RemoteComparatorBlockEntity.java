/*
 * Holds one LocationLink item and outputs a 0–15 reading of the linked position, in the style of a
 * comparator. refresh computes the reading and, when it changes, stores it, syncs, and notifies
 * itself and its six neighbours. It runs after inventory changes on the server and from tick once
 * every five game ticks. When the block below has a RemoteComparatorHost entity, signal reports 0
 * and visuallyPowered follows the host.
 */
package velneno.content;

import velneno.api.LocationLink;
import velneno.api.RemoteComparatorHost;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

public final class RemoteComparatorBlockEntity extends InventoryBlockEntity {
	/**
	 * Last reading, kept in 0..15. It is saved as "Power" and clamped again on load.
	 */
	private int power;

	public RemoteComparatorBlockEntity(BlockPos pos, BlockState state) {
		super(Content.REMOTE_COMPARATOR_TILE.get(), pos, state, 1);
	}

	@Override
	protected int slotLimit(int slot) {
		return 1;
	}

	@Override
	protected boolean accepts(int slot, ItemStack stack) {
		// Only a LocationLink with a present linked position is accepted, one per slot.
		return stack.m_41720_() instanceof LocationLink link && link.linkedPosition(stack).isPresent();
	}

	// the linked position, if it is loaded and in this dimension within 20 blocks
	public Optional<BlockPos> target() {
		ItemStack stack = stored(0);
		// 400D is 20 squared, matching the 20-block limit.
		return f_58857_ == null || !(stack.m_41720_() instanceof LocationLink link)
				? Optional.empty()
				: link.linkedPosition(stack)
						.filter(pos -> pos.m_122640_().equals(f_58857_.m_46472_())
								&& pos.m_122646_().m_123331_(f_58858_) <= 400D)
						.map(GlobalPos::m_122646_)
						.filter(f_58857_::m_46805_);
	}

	public boolean overridden() {
		return f_58857_ != null && f_58857_.m_7702_(f_58858_.m_7495_()) instanceof RemoteComparatorHost;
	}

	public int signal() {
		return overridden() ? 0 : power;
	}

	public boolean visuallyPowered() {
		return f_58857_ != null && f_58857_.m_7702_(f_58858_.m_7495_()) instanceof RemoteComparatorHost host
				? host.hasComparatorSignal()
				: power > 0;
	}

	public ItemStack insertEye(ItemStack stack) {
		return inventory.insertItem(0, stack, false);
	}

	public ItemStack removeEye() {
		return inventory.extractItem(0, 1, false);
	}

	@Override
	protected void inventoryChanged() {
		super.inventoryChanged();
		if (f_58857_ != null && !f_58857_.f_46443_)
			refresh();
	}

	public static void tick(Level level, BlockPos pos, BlockState state, RemoteComparatorBlockEntity be) {
		// spread refreshes over five ticks by position
		if (level.m_46467_() % 5 == Math.floorMod(pos.m_121878_(), 5))
			be.refresh();
	}

	public void refresh() {
		if (f_58857_ == null || f_58857_.f_46443_)
			return;
		int next = 0;
		if (!overridden())
			next = target().filter(pos -> !pos.equals(f_58858_)).map(this::reading).orElse(0);
		next = Math.max(0, Math.min(15, next));
		if (next != power) {
			power = next;
			sync();
			f_58857_.m_46672_(f_58858_, m_58900_().m_60734_());
			for (Direction d : Direction.values())
				f_58857_.m_46672_(f_58858_.m_121945_(d), m_58900_().m_60734_());
		}
	}

	private int reading(BlockPos target) {
		BlockState state = f_58857_.m_8055_(target);
		// Block states passing m_60807_ supply their own value. Containers use the vanilla
		// comparator formula; other entities fall back to the item handler capability.
		if (state.m_60807_())
			return state.m_60674_(f_58857_, target);

		BlockEntity tile = f_58857_.m_7702_(target);
		if (tile instanceof Container container)
			return AbstractContainerMenu.m_38938_(container);
		if (tile == null)
			return 0;

		// comparator-style fill level for item handler capabilities
		Optional<IItemHandler> handler = tile.getCapability(ForgeCapabilities.ITEM_HANDLER).resolve();
		if (handler.isEmpty())
			return 0;
		int slots = handler.get().getSlots();
		// A handler with no slots or more than 65,536 slots reads 0.
		if (slots == 0 || slots > 65_536)
			return 0;
		double fullness = 0;
		boolean any = false;
		for (int i = 0; i < slots; i++) {
			ItemStack stack = handler.get().getStackInSlot(i);
			if (!stack.m_41619_()) {
				any = true;
				fullness += Math.min(1D, stack.m_41613_()
						/ (double) Math.max(1, Math.min(stack.m_41741_(), handler.get().getSlotLimit(i))));
			}
		}
		// Each slot's share is capped at 1, and its limit is never below 1. Example: 4 slots with
		// 32 items in one 64-limit slot gives 0.5/4*14 = 1.75, truncated to 1, plus 1 = 2. All
		// slots full gives 15.
		return (int) (fullness / slots * 14D) + (any ? 1 : 0);
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		tag.m_128405_("Power", power);
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		power = Math.max(0, Math.min(15, tag.m_128451_("Power")));
	}
}
