// Stand-in for JEI's IFocusGroup: the ingredients the user looks up.
package mezz.jei.api.recipe;

public interface IFocusGroup { }
