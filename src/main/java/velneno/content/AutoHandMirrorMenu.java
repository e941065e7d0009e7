/*
 * Binds a small menu to an Auto-hand Mirror held in one inventory slot of its owner. The menu has
 * an input slot, two filter slots and the player's 36 inventory slots. The filter slots start from
 * the filters saved on the mirror stack, and a listener writes every filter change back to that
 * stack. Items placed in the input are passed to AutoHandMirrorItem.transport on the server, and
 * the input slot is cleared when that call succeeds. Every click, quick move and transport first
 * checks m_6875_, which requires the mirror to still sit in heldSlot.
 */
package velneno.content;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import tc4revival.content.ItemMirrorItem;

/**
 * Server state/slots bound to the held Auto-hand Mirror. The held stack is the sole authority for
 * the filter settings.
 */
public final class AutoHandMirrorMenu extends AbstractContainerMenu {
  private final Player owner;
  private final int heldSlot;
  /**
   * The exact stack object read from heldSlot at construction. On the server, m_6875_ compares the
   * live slot against this object by identity, so replacing the stack in that slot makes the menu
   * invalid.
   */
  private final ItemStack mirror;
  private final SimpleContainer input = new SimpleContainer(1);
  private final SimpleContainer filters = new SimpleContainer(2);
  /**
   * processing stops nested transports. closed makes m_6877_ run its cleanup once.
   */
  private boolean processing, closed;

  public AutoHandMirrorMenu(int id, Inventory inventory, int heldSlot) {
    super(Content.AUTO_HAND_MIRROR_MENU.get(), id);
    owner = inventory.f_35978_;
    this.heldSlot = heldSlot;
    // If heldSlot is out of range, the mirror is the empty stack, and m_6875_ then rejects every
    // action because of its own range check.
    mirror = heldSlot >= 0 && heldSlot < inventory.m_6643_()
        ? inventory.m_8020_(heldSlot)
        : ItemStack.f_41583_;
    var saved = AutoHandMirrorItem.filters(mirror);
    for (int i = 0; i < 2; i++) filters.m_6836_(i, saved.get(i));

    // Menu slot indices: 0 is the input, 1 and 2 are the filters, 3 to 29 are the main inventory,
    // and 30 to 38 are the hotbar. m_7648_ depends on this order.
    m_38897_(new Slot(input, 0, 80, 24) {
      @Override
      public boolean m_5857_(ItemStack stack) {
        // An identity check, so only the held mirror object itself is kept out of the input.
        return stack != mirror;
      }
    });
    for (int i = 0; i < 2; i++) {
      // The filter slots sit at x 21 and x 139. Each accepts only a FilterItem whose loaded filter
      // is populated, and holds at most one item.
      m_38897_(new Slot(filters, i, 21 + i * 118, 24) {
        @Override
        public boolean m_5857_(ItemStack stack) {
          return stack.m_41720_() instanceof FilterItem && ItemFilter.load(stack).populated();
        }

        @Override
        public int m_6641_() {
          return 1;
        }
      });
    }
    for (int r = 0; r < 3; r++) {
      // Maps rows to inventory indices 9 to 35. For example, r=1, c=2 gives index 20 at x 44, y
      // 102.
      for (int c = 0; c < 9; c++) playerSlot(inventory, 9 + r * 9 + c, 8 + c * 18, 84 + r * 18);
    }
    for (int c = 0; c < 9; c++) playerSlot(inventory, c, 8 + c * 18, 142);

    // Any change to the input runs m_6199_, which tries a transport straight away.
    input.m_19164_(this::m_6199_);
    // Filter edits are written straight back to the mirror stack.
    filters.m_19164_(container -> {
      // The write-back happens only on the server and only while the menu is valid, so a menu
      // whose mirror has been moved cannot overwrite another stack.
      if (!owner.m_9236_().f_46443_ && m_6875_(owner)) {
        AutoHandMirrorItem.filters(mirror, List.of(filters.m_8020_(0), filters.m_8020_(1)));
        owner.m_150109_().m_6596_();
      }
    });
  }

  private void playerSlot(Inventory inventory, int index, int x, int y) {
    m_38897_(new Slot(inventory, index, x, y) {
      @Override
      public boolean m_8010_(Player player) {
        // The slot holding the mirror can be neither taken from nor placed into, so the mirror
        // cannot be moved while the menu is open.
        return m_150661_() != heldSlot;
      }

      @Override
      public boolean m_5857_(ItemStack stack) {
        return m_150661_() != heldSlot;
      }
    });
  }

  public ItemStack mirror() {
    return mirror;
  }

  public int heldSlot() {
    return heldSlot;
  }

  @Override
  public boolean m_6875_(Player player) {
    // Fails when the menu is closed, the player is not the owner, m_6084_ is false, or heldSlot is
    // outside the player's inventory.
    if (closed || player != owner || !player.m_6084_() || heldSlot < 0 || heldSlot
        >= player.m_150109_().m_6643_()) {
      return false;
    }
    // On the server, the held item must be the same object as mirror. The client skips that
    // identity check. Both sides require a non-null destination.
    var held = player.m_150109_().m_8020_(heldSlot);
    return held.m_41720_() instanceof AutoHandMirrorItem
        && (player.m_9236_().f_46443_ || held == mirror)
        && ItemMirrorItem.destination(held) != null;
  }

  @Override
  public void m_6199_(Container container) {
    // Returns at once for nested calls, on the client, or when the menu is invalid.
    if (processing || owner.m_9236_().f_46443_ || !m_6875_(owner)) return;
    var stack = input.m_8020_(0);
    if (stack.m_41619_()) return;
    // The flag is set around the transport so that a change to the input during it cannot start a
    // second transport.
    processing = true;
    try {
      if (AutoHandMirrorItem.transport(mirror, stack, owner)) input.m_8016_(0);
    } finally {
      processing = false;
    }
  }

  @Override
  public void m_38946_() {
    // Retries the input on every broadcast, so an item left behind by a failed transport is tried
    // again later.
    m_6199_(input);
    super.m_38946_();
  }

  @Override
  public void m_150399_(int slot, int button, ClickType clickType, Player player) {
    // SWAP clicks are refused outright, and so are clicks on the player slot that holds the
    // mirror.
    if (!m_6875_(player) || clickType == ClickType.SWAP) return;
    if (slot >= 0 && slot < f_38839_.size() && f_38839_.get(slot).f_40218_ == player.m_150109_()
        && f_38839_.get(slot).m_150661_() == heldSlot) {
      return;
    }
    super.m_150399_(slot, button, clickType, player);
  }

  @Override
  public ItemStack m_7648_(Player player, int index) {
    if (!m_6875_(player) || index < 0 || index >= f_38839_.size()) return ItemStack.f_41583_;
    var source = f_38839_.get(index);
    if (!source.m_8010_(player) || !source.m_6657_()) return ItemStack.f_41583_;
    var stack = source.m_7993_();
    var copy = stack.m_41777_();
    boolean moved;
    // Items in the first three menu slots go to the player slots, filling from the hotbar end. A
    // FilterItem goes to the filter slots 1 and 2. Anything else goes to the input slot.
    if (index < 3) {
      moved = m_38903_(stack, 3, 39, true);
    } else if (stack.m_41720_() instanceof FilterItem) {
      moved = m_38903_(stack, 1, 3, false);
    } else {
      moved = m_38903_(stack, 0, 1, false);
    }
    // Returns empty when nothing moved, so the quick-move caller stops. Otherwise it returns the
    // copy taken before the move.
    if (!moved) return ItemStack.f_41583_;
    if (stack.m_41619_()) {
      source.m_5852_(ItemStack.f_41583_);
    } else {
      source.m_6654_();
    }
    source.m_142406_(player, stack);
    return copy;
  }

  @Override
  public void m_6877_(Player player) {
    // Guards against a second call, so the input is emptied and handed back only once.
    if (closed) return;
    closed = true;
    super.m_6877_(player);
    if (!player.m_9236_().f_46443_) {
      // Whatever remains in the input on the server is returned to the player through m_36176_
      // instead of being lost.
      var remainder = input.m_8016_(0);
      if (!remainder.m_41619_()) player.m_36176_(remainder, false);
    }
  }
}
