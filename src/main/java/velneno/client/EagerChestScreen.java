/*
 * Draws the eager chest screen in one of two modes chosen by the menu's configuration flag: a
 * plain chest panel, or a configuration panel with give and take labels, a checkbox and per-filter
 * quantity hints. The constructor sizes the panel for the mode. Setup adds the checkbox only in
 * configuration mode. Background and label drawing then branch on the same flag.
 */
package velneno.client;

import velneno.content.EagerChestMenu;
import velneno.content.FilterItem;
import velneno.content.ItemFilter;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import tc4revival.client.LegacyGui;

/** Legacy panels for the chest and configuration screen. */
public class EagerChestScreen extends AbstractContainerScreen<EagerChestMenu> {
    private static final ResourceLocation CHEST = new ResourceLocation("minecraft:textures/gui/container/generic_54.png");
    private static final ResourceLocation CONFIG = LegacyControls.texture("eager_chest");

    public EagerChestScreen(EagerChestMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // f_97727_ is 166 for the configuration panel and 168 for the chest, and f_97731_ stays 94
        // below it, giving 72 or 74.
        f_97727_ = menu.configuration ? 166 : 168;
        f_97731_ = f_97727_ - 94;
    }

    @Override
    protected void m_7856_() {
        // The checkbox sits 30 right and 65 down from the panel corner and reads its state from
        // the menu. A click only passes f_97732_.f_38840_ and id 0 to m_105208_, so no local state
        // changes here.
        super.m_7856_();
        if (f_97732_.configuration)
            m_142416_(LegacyControls.checkbox(f_97735_ + 30, f_97736_ + 65, CONFIG,
                    f_97732_::enabled, button -> f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, 0)));
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        if (f_97732_.configuration)
            LegacyGui.blit(graphics, CONFIG, f_97735_, f_97736_, 0, 0, 176, 166);
        else {
            // The chest texture is drawn in two pieces: rows 0 to 70 at the top, then 96 rows
            // starting at texture row 126 placed at y+71. This gives 167 rows and skips texture
            // rows 71 to 125.
            LegacyGui.blit(graphics, CHEST, f_97735_, f_97736_, 0, 0, 176, 71);
            LegacyGui.blit(graphics, CHEST, f_97735_, f_97736_ + 71, 0, 126, 176, 96);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // The chest mode keeps the default labels. Configuration mode draws its own labels at 0.75
        // scale, and the trade label sits just right of the checkbox.
        if (!f_97732_.configuration) { super.m_280003_(graphics, mouseX, mouseY); return; }
        LegacyControls.centered(graphics, Component.m_237115_("Velneno.gui.eagerChest.give"), 27, 0, 0.75f, 0xffffff);
        LegacyControls.centered(graphics, Component.m_237115_("Velneno.gui.eagerChest.take"), 113, 0, 0.75f, 0xffffff);
        LegacyControls.text(graphics, Component.m_237115_("Velneno.gui.eagerChest.trade"), 42, 66, 0.75f, 0xffffff);
        for (int i = 0; i < 4; i++) {
            // Menu entries 27 to 30 are checked, and only a non-empty stack whose loaded filter
            // has useCount set gets a hint. Entries 0 and 1 use the give keys and 2 and 3 the take
            // keys, with the Blacklist or Whitelist variant chosen by the item's blacklist flag.
            ItemStack stack = f_97732_.f_38839_.get(27 + i).m_7993_();
            if (stack.m_41619_() || !ItemFilter.load(stack).useCount) continue;
            String key = "Velneno.gui.eagerChest.quantityResult." + (i < 2 ? "give" : "take")
                + (stack.m_41720_() instanceof FilterItem f && f.blacklist ? "Blacklist." : "Whitelist.");
            LegacyControls.text(graphics, Component.m_237115_(key + "1"), 40 + i / 2 * 87, 16 + i % 2 * 28, 0.525f, 0xffffff);
            LegacyControls.text(graphics, Component.m_237115_(key + "2"), 40 + i / 2 * 87, 22 + i % 2 * 28, 0.525f, 0xffffff);
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // m_280273_ runs before the super call and m_280072_ after it, so the first draws beneath
        // everything super draws and the last draws on top.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }
}
