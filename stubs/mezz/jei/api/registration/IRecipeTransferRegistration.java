// Stand-in for JEI's IRecipeTransferRegistration: the recipe transfer handlers a plugin registers.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;

import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Keeps getTransferHelper and two addRecipeTransferHandler overloads. JEI's interface also has an
 * overload that takes the menu class, menu type, recipe type and slot ranges, as well as
 * addUniversalRecipeTransferHandler.
 */
public interface IRecipeTransferRegistration {
    IRecipeTransferHandlerHelper getTransferHelper();

    <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferInfo<C, R> info);

    <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferHandler<C, R> handler, RecipeType<R> type);
}
