/*
 * Client screen for an InventariumMenu that lays out a search box, page arrows and toggles, and
 * adds a left panel when the menu reports requestTerminal. User actions leave by two routes:
 * numeric ids given to send (0 and 1 from the arrows and scrolling, 2 and 3 from the toggles, 4
 * and 5 from scrolling over the left panel, 6 from the mirrors button), and direct FilterNetwork
 * calls for search text and item requests. Drawing reads page, pages, amount, localView,
 * quantitySort and hasMirror from the menu every frame, so the screen stores only the search box
 * and the layout offset.
 */
package velneno.client;

import velneno.content.FilterNetwork;
import velneno.content.InventariumMenu;
import velneno.logic.RequisitionControls;

import java.util.ArrayList;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

import org.lwjgl.glfw.GLFW;

import tc4revival.client.LegacyGui;

public class InventariumScreen extends AbstractContainerScreen<InventariumMenu> {
    private static final ResourceLocation TEXTURE = LegacyControls.texture("scribe_items");
    private EditBox search;
    /**
     * Horizontal shift of 30 applied to most controls on a request terminal, which leaves room for
     * the extra panel drawn left of the base layout; otherwise 0.
     */
    private final int offset;

    public InventariumScreen(InventariumMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.offset = menu.requestTerminal() ? 30 : 0;
        // Example: a request terminal gives 207 + 30 = 237, a plain view 207.
        this.f_97726_ = 207 + this.offset;
        this.f_97727_ = 223;
    }

    private void send(int id) {
        // Every id goes out together with the menu's f_38840_, so the receiver can tell which open
        // menu the id belongs to.
        f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, id);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // m_7856_ can run again on an existing screen; reading the old box first keeps typed text
        // across the rebuild, and on the first call search is still null, so it starts empty.
        String previous = search == null ? "" : search.m_94155_();
        search = new LegacyEditBox(f_96547_, f_97735_ + 28 + offset, f_97736_ + 118, 94, 16, Component.m_237115_("Velneno.gui.scribe.search"));
        search.m_94199_(80);
        search.m_94144_(previous);
        // Each string handed to this lambda goes straight to FilterNetwork.search with the menu's
        // f_38840_; the screen does no filtering of its own.
        search.m_94151_(filter -> FilterNetwork.search(f_97732_.f_38840_, filter));
        m_142416_(search);
        m_264313_(search);
        if (f_97732_.requestTerminal()) {
            m_142416_(LegacyControls.recolored(f_97735_ + 140, f_97736_ + 118, 26, 10, 0.5F, Component.m_237115_("Velneno.gui.scribe.mirrors"), () -> send(6)));
        }
        if (f_97732_.hasLocalView()) {
            // The box shows as selected when localView is false, and both mouse buttons send the
            // same id 3 because the Boolean argument is ignored.
            m_142416_(LegacyControls.checkbox(f_97735_ + 108 + offset, f_97736_ + 119, LegacyControls.texture("eager_chest"), () -> !f_97732_.localView(), r -> send(3)));
        }
        m_142416_(LegacyControls.checkbox(f_97735_ + 147 + offset, f_97736_ + 119, LegacyControls.texture("eager_chest"), f_97732_::quantitySort, r -> send(2)));
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        search.m_94120_();
    }

    @Override
    protected void m_6597_(Slot slot, int id, int button, ClickType type) {
        // Every click on a display slot is consumed here and never reaches the superclass, so
        // those slots never move items the usual way; only a request terminal turns pickup or
        // quick-move clicks into requests.
        if (id >= 0 && id < InventariumMenu.DISPLAY_SIZE) {
            if (f_97732_.requestTerminal() && slot != null && slot.m_6657_() && (type == ClickType.PICKUP || type == ClickType.QUICK_MOVE)) {
                int delta = RequisitionControls.delta(button, m_96638_(), m_96637_(), slot.m_7993_().m_41741_());
                // A zero delta sends nothing; otherwise the size goes as abs(delta) and the sign
                // as the boolean, so a delta of -16 requests 16 with the flag set.
                if (delta != 0) {
                    FilterNetwork.request(f_97732_.f_38840_, id, slot.m_7993_(), Math.abs(delta), delta < 0, m_96639_());
                }
            }
            return;
        }
        super.m_6597_(slot, id, button, type);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // While the search box reports m_93696_, it takes every key except Escape and the key
        // counts as handled, so typing never reaches the superclass key handling; Escape still
        // does.
        if (search.m_93696_() && key != GLFW.GLFW_KEY_ESCAPE) {
            search.m_7933_(key, scan, mods);
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partial, int x, int y) {
        // Both background strips narrow on a request terminal (by 25 and 45 instead of 0 and 15)
        // because they also start 30 further right.
        LegacyGui.blit(g, TEXTURE, f_97735_ + offset, f_97736_, 0, 0, f_97726_ - (f_97732_.requestTerminal() ? 25 : 0), 151);
        LegacyGui.blit(g, TEXTURE, f_97735_ + offset, f_97736_ + 125, 0, 126, f_97726_ - (f_97732_.requestTerminal() ? 45 : 15), 96);
        if (f_97732_.requestTerminal()) {
            LegacyGui.blit(g, TEXTURE, f_97735_ - 24, f_97736_ + 23, 194, 151, 61, 105);
            LegacyGui.blit(g, TEXTURE, f_97735_ + 14, f_97736_ + 162, 214, 51, 32, 31);
            LegacyGui.blit(g, TEXTURE, f_97735_ + 22, f_97736_ + 169, 240, f_97732_.hasMirror() ? 17 : 0, 16, 16);
        }
        // The left arrow uses the v=226 image when an earlier page exists and v=232 otherwise; the
        // right arrow checks page + 1 < pages, so on page 0 of 3 the left shows 232 and the right
        // 226.
        LegacyGui.blit(g, TEXTURE, f_97735_ + 12 + offset, f_97736_ + 117, 1, f_97732_.page() > 0 ? 226 : 232, 11, 5);
        LegacyGui.blit(g, TEXTURE, f_97735_ + 184 + offset, f_97736_ + 117, 12, f_97732_.page() + 1 < f_97732_.pages() ? 226 : 232, 12, 5);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int x, int y) {
        if (f_97732_.hasLocalView()) {
            LegacyControls.text(g, Component.m_237115_(f_97732_.localView() ? "Velneno.gui.scribe.itemsLocal" : "Velneno.gui.scribe.itemsSystem"), 117 + offset, 121, 0.5F, 0x3F3F3F);
        }
        LegacyControls.text(g, Component.m_237115_(f_97732_.quantitySort() ? "Velneno.gui.scribe.sortCount" : "Velneno.gui.scribe.sortName"), 156 + offset, 121, 0.5F, 0x3F3F3F);
        if (f_97732_.requestTerminal()) {
            LegacyControls.centered(g, Component.m_237115_("Velneno.gui.scribe.deliver"), 7, 27, 0.5F, 0x3F3F3F);
        }
        for (int i = 0; i < InventariumMenu.DISPLAY_SIZE; i++) {
            Slot slot = f_97732_.f_38839_.get(i);
            if (slot.m_6659_() && slot.m_6657_()) {
                long count = f_97732_.amount(i);
                // Counts are cut by integer division: 9999 prints as is, 25300 becomes "25k",
                // 999999 becomes "999k" and 3400000 becomes "3M".
                String text = count < 10_000L ? Long.toString(count) : count < 1_000_000L ? count / 1000L + "k" : count / 1_000_000L + "M";
                g.m_280168_().m_85836_();
                // Lifting the text to z 210 puts it in front of content drawn at lower depth in
                // the same slot.
                g.m_280168_().m_252880_(0, 0, 210);
                g.m_280168_().m_85841_(0.5F, 0.5F, 1);
                // At half scale every coordinate is doubled, and taking away the text width
                // right-aligns the number at the slot's x + 17.
                g.m_280056_(f_96547_, text, (slot.f_40220_ + 17) * 2 - f_96547_.m_92895_(text), (slot.f_40221_ + 12) * 2, 0xFFFFFF, true);
                g.m_280168_().m_85849_();
            }
        }
    }

    @Override
    public boolean m_6375_(double x, double y, int button) {
        // Only a left click inside the 15-pixel strip from 114 to 128 below the top can hit an
        // arrow; the two x ranges match where m_7286_ draws them, including the offset.
        if (button == 0 && y >= f_97736_ + 114 && y < f_97736_ + 129) {
            if (x >= f_97735_ + 10 + offset && x < f_97735_ + 25 + offset) {
                send(0);
                return true;
            }
            if (x >= f_97735_ + 182 + offset && x < f_97735_ + 198 + offset) {
                send(1);
                return true;
            }
        }
        return super.m_6375_(x, y, button);
    }

    @Override
    public boolean m_6050_(double x, double y, double delta) {
        // Scrolling over the left 40 pixels of a request terminal sends 4 (up) or 5 (down);
        // anywhere else it sends 0 or 1, the same ids as the arrows, and the event always counts
        // as handled.
        if (x < f_97735_ + 40 && f_97732_.requestTerminal()) send(delta > 0 ? 4 : 5);
        else send(delta > 0 ? 0 : 1);
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics g, int x, int y, float partial) {
        m_280273_(g);
        super.m_88315_(g, x, y, partial);
        // The placeholder is drawn only while the box is empty and does not report m_93696_, so it
        // disappears as soon as either changes.
        if (search.m_94155_().isEmpty() && !search.m_93696_()) {
            LegacyControls.text(g, Component.m_237115_("Velneno.gui.scribe.search").m_130944_(
                ChatFormatting.GRAY, ChatFormatting.ITALIC), search.m_252754_() + 3,
                search.m_252907_() + 3, 0.75F, 0xE0E0E0, true);
        }
        if (f_97734_ != null && f_97734_.m_6657_() && f_97734_.f_40219_ < InventariumMenu.DISPLAY_SIZE) {
            ArrayList<Component> lines = new ArrayList<>(m_280553_(f_97734_.m_7993_()));
            // Display indices at or above PAGE_SIZE are read as pending requisitions, so their
            // tooltip shows a pending amount and a cancel hint instead of a stored count and a
            // request hint.
            boolean demand = f_97734_.f_40219_ >= InventariumMenu.PAGE_SIZE;
            lines.add(Component.m_237110_(demand
                ? "gui.velneno.requisition.pending" : "gui.velneno.inventarium.count",
                f_97732_.amount(f_97734_.f_40219_)));
            if (f_97732_.requestTerminal()) {
                lines.add(Component.m_237115_(demand
                    ? "gui.velneno.requisition.cancel" : "gui.velneno.requisition.request"));
            }
            g.m_280677_(f_96547_, lines, Optional.empty(), x, y);
        } else {
            // Other slots, and empty display slots, fall back to the superclass tooltip.
            m_280072_(g, x, y);
        }
    }
}
