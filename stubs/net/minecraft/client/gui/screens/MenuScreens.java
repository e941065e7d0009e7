// Stand-in for Minecraft's MenuScreens: the screen factory for each menu type, and opening a menu's screen.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> FACTORIES = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends AbstractContainerScreen<M>> void m_96206_(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) { // register
        if (FACTORIES.putIfAbsent(type, factory) != null) throw new IllegalStateException("Duplicate screen registration for " + type);
    }

    /** Host: shows the screen registered for the client menu's type: made Minecraft's screen, set up and drawn once. */
    @SuppressWarnings("unchecked")
    public static AbstractContainerScreen<?> open(AbstractContainerMenu menu, Inventory inventory, Component title) {
        ScreenConstructor<AbstractContainerMenu, ?> factory = (ScreenConstructor<AbstractContainerMenu, ?>) FACTORIES.get(menu.getType());
        if (factory == null) return null;
        Minecraft minecraft = Minecraft.m_91087_();
        AbstractContainerScreen<?> screen = factory.create(menu, inventory, title);
        minecraft.f_91080_ = screen;
        // The size is fixed at 427 by 240 here, while the game uses the window's scaled size.
        screen.init(minecraft, 427, 240);
        // Draws once at opening with the mouse at 0,0, while the game draws the screen every
        // frame.
        screen.m_88315_(new GuiGraphics(), 0, 0, 0);
        return screen;
    }

    public interface ScreenConstructor<M extends AbstractContainerMenu, U extends AbstractContainerScreen<M>> {
        U create(M menu, Inventory inventory, Component title);
    }
}
