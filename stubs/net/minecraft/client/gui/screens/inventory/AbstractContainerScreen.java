// Stand-in for Minecraft's AbstractContainerScreen (with the Screen parts it inherits): the members velneno calls and overrides.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> {
    /** Host: the keyboard's modifier keys, as the game reads them. */
    public static boolean shiftDown, controlDown, altDown;

    protected Minecraft f_96541_; // minecraft
    protected Font f_96547_; // font
    protected final T f_97732_; // menu
    protected int f_97726_ = 176, f_97727_ = 166, f_97731_, f_97735_, f_97736_; // imageWidth, imageHeight, inventoryLabelY, leftPos, topPos
    protected Slot f_97734_; // hoveredSlot
    /** Host: screen size, widgets and the focused widget. */
    public int width, height;
    public final List<AbstractWidget> widgets = new ArrayList<>();
    public AbstractWidget focused;
    private final Component title;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        f_97732_ = menu;
        this.title = title;
        f_97731_ = f_97727_ - 94;
    }

    /** Host: sets the screen up at the given size, as the game does when it is shown. */
    public void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        this.width = width;
        this.height = height;
        widgets.clear();
        focused = null;
        m_7856_();
    }

    protected void m_7856_() { // init
        f_97735_ = (width - f_97726_) / 2;
        f_97736_ = (height - f_97727_) / 2;
    }

    public T m_6262_() { return f_97732_; } // getMenu

    public int getGuiLeft() { return f_97735_; }

    public int getGuiTop() { return f_97736_; }

    protected <W extends AbstractWidget> W m_142416_(W widget) { widgets.add(widget); return widget; } // addRenderableWidget

    protected void m_264313_(AbstractWidget widget) { focus(widget); } // setInitialFocus

    /** Host: moves the keyboard focus. */
    public void focus(AbstractWidget widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    public static boolean m_96638_() { return shiftDown; } // hasShiftDown

    public static boolean m_96637_() { return controlDown; } // hasControlDown

    public static boolean m_96639_() { return altDown; } // hasAltDown

    /** Host: one client tick of the open screen. */
    public void tick() { m_181908_(); }

    protected void m_181908_() { } // containerTick

    /**
     * No slot highlight and no carried item are drawn here, unlike the game's render.
     */
    public void m_88315_(GuiGraphics g, int mx, int my, float partialTick) { // render
        m_7286_(g, partialTick, mx, my);
        for (AbstractWidget widget : widgets) widget.render(g, mx, my, partialTick);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        f_97734_ = null;
        for (Slot slot : f_97732_.f_38839_) {
            if (!slot.m_6659_()) continue;
            if (slot.m_6657_()) {
                g.m_280480_(slot.m_7993_(), slot.f_40220_, slot.f_40221_);
                g.m_280370_(f_96547_, slot.m_7993_(), slot.f_40220_, slot.f_40221_);
            }
            if (m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, mx, my)) f_97734_ = slot;
        }
        m_280003_(g, mx, my);
        g.m_280168_().m_85849_();
    }

    protected abstract void m_7286_(GuiGraphics g, float partialTick, int mx, int my); // renderBg

    protected void m_280003_(GuiGraphics g, int mx, int my) { // renderLabels
        // The title is fixed at 8, 6 here, while the game reads the titleLabelX and titleLabelY
        // fields.
        g.m_280614_(f_96547_, title, 8, 6, 0x404040, false);
        g.m_280614_(f_96547_, Component.m_237115_("container.inventory"), 8, f_97731_, 0x404040, false);
    }

    /**
     * Only logs, while the game fills the screen with a dark gradient.
     */
    public void m_280273_(GuiGraphics g) { g.draw("background"); } // renderBackground

    protected void m_280072_(GuiGraphics g, int mx, int my) { // renderTooltip
        if (f_97732_.m_142621_().m_41619_() && f_97734_ != null && f_97734_.m_6657_())
            g.m_280677_(f_96547_, m_280553_(f_97734_.m_7993_()), Optional.empty(), mx, my);
    }

    /**
     * Gives only the item's name, while the game's tooltip also lists lore, enchantments and other
     * lines.
     */
    protected List<Component> m_280553_(ItemStack stack) { return List.of(stack.m_41786_()); } // getTooltipFromContainerItem

    protected boolean m_6774_(int x, int y, int w, int h, double mx, double my) { // isHovering
        mx -= f_97735_;
        my -= f_97736_;
        return mx >= x - 1 && mx < x + w + 1 && my >= y - 1 && my < y + h + 1;
    }

    /**
     * No double-click gathering, drag splitting or middle-click cloning here, unlike the game's
     * screen.
     */
    public boolean m_6375_(double mx, double my, int button) { // mouseClicked
        for (AbstractWidget widget : widgets) if (widget.m_6375_(mx, my, button)) { focus(widget); return true; }
        focus(null);
        Slot slot = null;
        for (Slot s : f_97732_.f_38839_) if (s.m_6659_() && m_6774_(s.f_40220_, s.f_40221_, 16, 16, mx, my)) slot = s;
        boolean outside = mx < f_97735_ || my < f_97736_ || mx >= f_97735_ + f_97726_ || my >= f_97736_ + f_97727_;
        if (slot == null && !outside) return false;
        m_6597_(slot, slot == null ? -999 : slot.f_40219_, button, m_96638_() && slot != null ? ClickType.QUICK_MOVE : ClickType.PICKUP);
        return true;
    }

    public boolean m_6050_(double mx, double my, double delta) { return false; } // mouseScrolled

    public boolean m_7933_(int key, int scan, int modifiers) { // keyPressed
        // Hotbar number keys and the drop key are not handled here, unlike the game's screen.
        if (key == 256 || key == 69 && (focused == null || !focused.m_93696_())) { onClose(); return true; }
        return focused != null && focused.m_7933_(key, scan, modifiers);
    }

    protected void m_6597_(Slot slot, int slotId, int button, ClickType type) { // slotClicked
        if (slot != null) slotId = slot.f_40219_;
        f_96541_.f_91072_.handleInventoryMouseClick(f_97732_.f_38840_, slotId, button, type, f_96541_.f_91074_);
    }

    /** Host: closing the screen closes the player's menu. */
    public void onClose() {
        f_96541_.f_91074_.m_6915_();
        if (f_96541_.f_91080_ == this) f_96541_.f_91080_ = null;
    }
}
