/*
 * Shows the tally block's settings screen: a textured panel, a checkbox for partial matching, and
 * centred description lines derived from the filter item in the menu's first slot. The checkbox
 * state and the any/all wording both read menu value 0, so the two stay in step. Clicking the
 * checkbox only forwards button 0 for this container; the checked state is read again from value 0
 * through the supplier.
 */
package velneno.client;

import velneno.content.FilterItem;
import velneno.content.ItemFilter;
import velneno.content.TallyMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import tc4revival.client.LegacyGui;

public class TallyScreen extends AbstractContainerScreen<TallyMenu> {
    private static final ResourceLocation TEXTURE = LegacyControls.texture("filter_holder");

    public TallyScreen(TallyMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Checked means value 0, which the description below calls "any"; a click passes the
        // menu's container id and button id 0 on.
        m_142416_(LegacyControls.checkbox(f_97735_ + 104, f_97736_ + 32, TEXTURE,
                () -> f_97732_.value(0) == 0, r -> f_96541_.f_91072_.
                m_105208_(f_97732_.f_38840_, 0)));
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        LegacyGui.blit(guiGraphics, TEXTURE, f_97735_, f_97736_, 0, 0, 176, 166);
        LegacyControls.text(guiGraphics, Component.m_237115_("Velneno.gui.tallyBlock.allowPartialMatch"),
                f_97735_ + 117, f_97736_ + 34, .75f, 0xFFFFFF);

        ItemStack stack = f_97732_.m_38853_(0).m_7993_();
        // With no FilterItem in slot 0, only the panel and the checkbox label are drawn.
        if (!(stack.m_41720_() instanceof FilterItem filter)) return;

        String[] keys = new String[] {
                "desc." + (filter.blacklist ? "black" : "white"),
                "desc." + (f_97732_.value(0) == 0 ? "any" : "all"),
                "quantityResult." + (filter.blacklist ? "black" : "white")
        };
        int[] yPositions = new int[] {51, 57, 66};
        // The quantity line is the third key and is shown only when the loaded filter has useCount
        // set.
        for (int i = 0; i < (ItemFilter.load(stack).useCount ? 3 : 2); i++) {
            MutableComponent text = Component.m_237115_("Velneno.gui.tallyBlock." + keys[i]);
            int width = f_96547_.m_92852_(text);

            // Text is drawn at scale .525, so half its scaled width is width × .2625; subtracting
            // that from 88, half the 176-wide panel, centres it, so width 100 starts at x 62.
            LegacyControls.text(guiGraphics, text, f_97735_ + 88 - (int) (width * .2625),
                    f_97736_ + yPositions[i], .525f, 0xFFFFFF);
        }
    }

    /**
     * Overridden empty so the inherited label drawing does not run.
     */
    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        m_280072_(guiGraphics, mouseX, mouseY);
    }
}
