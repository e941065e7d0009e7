// Stand-in for JEI's IJeiRuntime: what a plugin reaches once JEI runs.
package mezz.jei.api.runtime;

public interface IJeiRuntime {
    IIngredientManager getIngredientManager();
}
