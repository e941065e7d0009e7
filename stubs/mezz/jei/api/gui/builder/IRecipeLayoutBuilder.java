// Stand-in for JEI's IRecipeLayoutBuilder: the slots a category sets for a recipe.
package mezz.jei.api.gui.builder;

public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addInputSlot(int x, int y);

    IRecipeSlotBuilder addOutputSlot(int x, int y);

    void setShapeless();
}
