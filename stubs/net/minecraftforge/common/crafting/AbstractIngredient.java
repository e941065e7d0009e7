// Stand-in for Forge's AbstractIngredient: the base of custom ingredients.
package net.minecraftforge.common.crafting;

import java.util.stream.Stream;
import net.minecraft.world.item.crafting.Ingredient;

public abstract class AbstractIngredient extends Ingredient {
    protected AbstractIngredient(Stream<? extends Ingredient.Value> values) { super(values); }
}
