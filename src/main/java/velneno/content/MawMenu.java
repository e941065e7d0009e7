/*
 * Builds the container view for a maw block entity: one item slot backed by the block's handler,
 * followed by the player's 27 main slots and 9 hotbar slots. The menu stays open only while the
 * block exists and the player is near, and shift-transfers move stacks between the single maw slot
 * and the player slots.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public class MawMenu extends AbstractContainerMenu {

  private final MawBlockEntity tile;

  public MawMenu(int id, Inventory inv, BlockPos pos) {
    super(Content.MAW_MENU.get(), id);
    // Null when the position holds no MawBlockEntity; the menu then gets a detached one-slot
    // handler so the slot layout still matches, while validity stays false.
    tile = inv.f_35978_.m_9236_().m_7702_(pos) instanceof MawBlockEntity m ? m : null;
    m_38897_(new SlotItemHandler(
        tile == null ? new ItemStackHandler(1) : tile.inventory, 0, 80, 28));
    for (int y = 0; y < 3; y++) {
      for (int x = 0; x < 9; x++) {
        // Menu slots 1 to 27 map to inventory indices 9 to 35; e.g. y=1, x=2 gives index 20 drawn
        // at (44, 102).
        m_38897_(new Slot(inv, 9 + x + y * 9, 8 + x * 18, 84 + y * 18));
      }
    }
    for (int x = 0; x < 9; x++) {
      m_38897_(new Slot(inv, x, 8 + x * 18, 142));
    }
  }

  @Override
  public boolean m_6875_(Player player) {
    return tile != null && !tile.m_58901_() &&
        tile.m_58904_() == player.m_9236_() && player.m_36326_() &&
        player.m_9236_().m_7702_(tile.m_58899_()) == tile &&
        player.m_20238_(tile.m_58899_().m_252807_()) <= 64;
  }

  @Override
  public ItemStack m_7648_(Player player, int index) {
    if (!m_6875_(player) || index < 0 || index >= f_38839_.size()) {
      return ItemStack.f_41583_;
    }
    Slot slot = f_38839_.get(index);
    if (!slot.m_6657_()) {
      return ItemStack.f_41583_;
    }
    ItemStack stack = slot.m_7993_();
    ItemStack result = stack.m_41777_();
    // From slot 0 the stack goes into slots 1 onward, filled from the end; from any player slot it
    // goes only into slot 0.
    boolean moved = index == 0 ?
        m_38903_(stack, 1, f_38839_.size(), true) :
        m_38903_(stack, 0, 1, false);
    if (!moved) {
      return ItemStack.f_41583_;
    }
    if (stack.m_41619_()) {
      slot.m_5852_(ItemStack.f_41583_);
    } else {
      slot.m_6654_();
    }
    slot.m_142406_(player, stack);
    return result;
  }
}
