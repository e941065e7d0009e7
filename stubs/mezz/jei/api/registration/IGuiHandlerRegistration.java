// Stand-in for JEI's IGuiHandlerRegistration: the ghost ingredient handlers a plugin registers.
package mezz.jei.api.registration;

import mezz.jei.api.gui.handlers.IGhostIngredientHandler;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

public interface IGuiHandlerRegistration {
    <T extends AbstractContainerScreen<?>> void addGhostIngredientHandler(Class<T> guiClass, IGhostIngredientHandler<T> handler);
}
