/*
 * Provides the tally's screen: the filter slot, the player's inventory and three synced flags
 * (require-all, valid target, lit). On the server the flags are read live from the block entity;
 * on the client, or when no tally is found, a plain three-value store receives them. Button 0
 * toggles require-all, and shift-clicking moves items between the filter slot and the player's
 * slots.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public final class TallyMenu extends AbstractContainerMenu {
	private final TallyBlockEntity tile;
	private final ContainerData data;

	/**
	 * Client-side constructor: resolves the tally at the given position and passes null if none is
	 * there.
	 */
	public TallyMenu(int id, Inventory inventory, BlockPos position) {
		this(id, inventory, inventory.f_35978_.m_9236_().m_7702_(position)
				instanceof TallyBlockEntity tile ? tile : null);
	}

	public TallyMenu(int id, Inventory inventory, TallyBlockEntity tile) {
		super(Content.TALLY_MENU.get(), id);
		this.tile = tile;
		data = tile == null || inventory.f_35978_.m_9236_().f_46443_ ? new SimpleContainerData(3)
				: new ContainerData() {
					@Override
					public int m_6413_(int index) {
						// Index 0 is require-all, 1 is valid target, anything else is the lit
						// state; each is sent as 1 or 0.
						boolean value = index == 0 ? tile.requireAll : index == 1 ? tile.validTarget() : tile.hasComparatorSignal();
						return value ? 1 : 0;
					}

					@Override
					public void m_8050_(int index, int value) {
					}

					@Override
					public int m_6499_() {
						return 3;
					}
				};
		m_38884_(data);
		// Menu slot 0 is the filter; without a tally a throwaway one-slot handler keeps the layout
		// intact.
		m_38897_(new SlotItemHandler(tile == null ? new ItemStackHandler(1) : tile.filterInventory(), 0, 80, 28));
		for (int row = 0; row < 3; row++) {
			// Menu slots 1 to 27 are the main inventory (player slots 9 to 35), and slots 28 to 36
			// below are the hotbar.
			for (int column = 0; column < 9; column++) m_38897_(new Slot(inventory, 9 + row * 9 + column, 8 + column * 18, 84 + row * 18));
		}
		for (int column = 0; column < 9; column++) m_38897_(new Slot(inventory, column, 8 + column * 18, 142));
	}

	public int value(int index) {
		return data.m_6413_(index);
	}

	@Override
	public boolean m_6875_(Player player) {
		// Requires the tally to still be the live block entity at its position in the player's
		// level and the player to be alive and within 8 blocks, since 64 is the squared distance
		// to the block centre.
		return tile != null && !tile.m_58901_() && tile.m_58904_() == player.m_9236_()
				&& player.m_36326_()
				&& player.m_9236_().m_7702_(tile.m_58899_()) == tile
				&& player.m_20238_(tile.m_58899_().m_252807_()) <= 64;
	}

	@Override
	public boolean m_6366_(Player player, int id) {
		// Only button id 0 exists; it is applied on the server and then broadcast so the client's
		// flags follow.
		if (!player.m_9236_().f_46443_ && m_6875_(player) && id == 0) {
			tile.requireAll = !tile.requireAll;
			tile.refresh();
			tile.sync();
			m_38946_();
			return true;
		}
		return false;
	}

	@Override
	public ItemStack m_7648_(Player player, int index) {
		if (!m_6875_(player) || index < 0 || index >= f_38839_.size()) return ItemStack.f_41583_;
		Slot slot = f_38839_.get(index);
		if (!slot.m_6657_()) return ItemStack.f_41583_;
		ItemStack stack = slot.m_7993_();
		ItemStack copy = stack.m_41777_();
		// The filter goes back to the player's slots, filled from the end; any other slot tries to
		// go into the filter slot. An empty result tells the caller to stop moving.
		if (index == 0) {
			if (!m_38903_(stack, 1, f_38839_.size(), true)) return ItemStack.f_41583_;
		} else if (!m_38903_(stack, 0, 1, false)) {
			return ItemStack.f_41583_;
		}
		if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
		else slot.m_6654_();
		slot.m_142406_(player, stack);
		return copy;
	}
}
