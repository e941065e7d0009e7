/*
 * Draws the auto hand mirror's container screen from a single texture. The background is the 176
 * by 166 region at the top left of the texture, and a highlight taken from just below that region
 * marks the held hotbar slot. For each of menu slots 1 and 2 that holds a FilterItem whose loaded
 * ItemFilter uses counts, two small lines of text say whether the filter is a blacklist or a
 * whitelist.
 */
package velneno.client;

import velneno.content.AutoHandMirrorMenu;
import velneno.content.FilterItem;
import velneno.content.ItemFilter;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import tc4revival.client.LegacyGui;

public final class AutoHandMirrorScreen extends AbstractContainerScreen<AutoHandMirrorMenu> {
  public AutoHandMirrorScreen(AutoHandMirrorMenu menu, Inventory inv, Component title) {
    super(menu, inv, title);
    f_97726_ = 176;
    f_97727_ = 166;
    f_97731_ = 73;
  }

  @Override
  protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
    var texture = new ResourceLocation("velneno:textures/gui/auto_hand_mirror.png");
    LegacyGui.blit(g, texture, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);
    // Only held slots 0 to 8 get a highlight; it is drawn 7 + slot * 18 from the left, so slot 3
    // lands at 61, and it is 17 wide except for slot 8, which is 18.
    if (f_97732_.heldSlot() >= 0 && f_97732_.heldSlot() < 9) {
      LegacyGui.blit(g, texture, f_97735_ + 7 + f_97732_.heldSlot() * 18, f_97736_ + 127,
        0, f_97727_, f_97732_.heldSlot() == 8 ? 18 : 17, 32);
    }
  }

  @Override
  protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
    // i 0 and 1 map to menu slots 1 and 2, whose labels are centred at x 29 and x 148.
    for (int i = 0; i < 2; i++) {
      if (f_97732_.m_38853_(i + 1).m_7993_().m_41720_() instanceof FilterItem filter
        && ItemFilter.load(f_97732_.m_38853_(i + 1).m_7993_()).useCount) {
        String key = "Velneno.gui.autoHandMirror." + (filter.blacklist ? "blacklist" : "whitelist");
        float scale = 0.525F;
        // Lines ".1" and ".2" of the key are drawn at y 49 and 55, scaled to 0.525, in white.
        for (int line = 0; line < 2; line++) {
          MutableComponent text = Component.m_237115_(key + "." + (line + 1));
          LegacyControls.centered(g, text, i == 0 ? 29 : 148, 49 + line * 6, scale, 0xFFFFFF, true);
        }
      }
    }
  }

  @Override
  public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    m_280273_(g);
    super.m_88315_(g, mouseX, mouseY, partialTick);
    m_280072_(g, mouseX, mouseY);
  }
}
