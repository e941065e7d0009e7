/*
 * Shows a requisition tome's two mirror eye settings beside the player inventory. The server
 * copies the eyes and three status values from the block entity on each sync, and clicks on the
 * eye slots are sent to the block entity instead of moving items; shift-transfer does nothing.
 */
package velneno.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class MirrorSettingsMenu extends AbstractContainerMenu {

  private final RequisitionTomeBlockEntity tile;
  private final Player owner;
  private final SimpleContainer eyes = new SimpleContainer(2);
  private final ContainerData status = new SimpleContainerData(3);

  public MirrorSettingsMenu(int id, Inventory inv, BlockPos pos) {
    super(Content.MIRROR_SETTINGS_MENU.get(), id);
    owner = inv.f_35978_;
    tile = owner.m_9236_().m_7702_(pos) instanceof RequisitionTomeBlockEntity t ?
        t : null;
    for (int index = 0; index < 2; index++) {
      int eyeSlot = index;
      // Eye slots are display-only: nothing can be placed or taken, and the second appears only
      // while status value 2 is nonzero.
      m_38897_(new Slot(eyes, index, 16 + index * 88, 30) {
        @Override
        public boolean m_6659_() {
          return eyeSlot == 0 || showOutput();
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
          return false;
        }

        @Override
        public boolean m_8010_(Player player) {
          return false;
        }
      });
    }
    for (int y = 0; y < 3; y++) {
      for (int x = 0; x < 9; x++) {
        m_38897_(new Slot(inv, 9 + x + y * 9, 8 + x * 18, 84 + y * 18));
      }
    }
    for (int x = 0; x < 9; x++) {
      m_38897_(new Slot(inv, x, 8 + x * 18, 142));
    }
    // Status indices 0 and 1 hold each eye's status, index 2 whether the core tracks destinations.
    m_38884_(status);
  }

  public boolean showOutput() {
    return status.m_6413_(2) != 0;
  }

  public int status(int index) {
    return status.m_6413_(index);
  }

  @Override
  public boolean m_6875_(Player player) {
    return player == owner && tile != null && !tile.m_58901_() &&
        tile.m_58904_() == player.m_9236_() && player.m_36326_() &&
        player.m_9236_().m_7702_(tile.m_58899_()) == tile &&
        player.m_20238_(tile.m_58899_().m_252807_()) <= 64 &&
        (player.m_9236_().f_46443_ || tile.powered() && tile.core() != null);
  }

  @Override
  public void m_38946_() {
    if (!owner.m_9236_().f_46443_ && tile != null) {
      // Refreshing before the parent call lets that same call send the new values to the client.
      status.m_8050_(2, tile.core() != null && tile.core().tracksDestinations() ?
          1 : 0);
      for (int index = 0; index < 2; index++) {
        eyes.m_6836_(index, tile.mirrorEye(index));
        status.m_8050_(index, tile.mirrorStatus(index));
      }
    }
    super.m_38946_();
  }

  @Override
  public void m_150399_(int slot, int button, ClickType type, Player player) {
    if (slot < 0 || slot >= 2) {
      super.m_150399_(slot, button, type, player);
      return;
    }
    // Left click sets the eye from the carried stack, right click clears it
    if (!player.m_9236_().f_46443_ && m_6875_(player) &&
        (slot == 0 || tile.core().tracksDestinations()) && type == ClickType.PICKUP &&
        (button == 0 || button == 1)) {
      tile.configureEye(slot, button == 1 ? ItemStack.f_41583_ : m_142621_(), player);
      m_38946_();
    }
  }

  @Override
  public ItemStack m_7648_(Player player, int slot) {
    return ItemStack.f_41583_;
  }
}
