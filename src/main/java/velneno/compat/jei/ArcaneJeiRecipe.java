package velneno.compat.jei;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;

import tc4revival.client.ClientKnowledge;
import tc4revival.config.TCConfig;
import tc4revival.content.ArcaneRecipe;

import thaumcraft.api.research.ResearchCategories;

/**
 * One arcane crafting recipe as JEI shows it: the vanilla crafting recipe behind it, the
 * research key that gates it, and the vis cost per primal aspect.
 *
 * <p>The recipe is rebuilt from the JSON its serializer writes to the network buffer.
 */
public record ArcaneJeiRecipe(ArcaneRecipe source, CraftingRecipe crafting,
							  String research, Map<String, Integer> vis) {

	public static Optional<ArcaneJeiRecipe> from(ArcaneRecipe recipe) {
		var serializer = new ArcaneRecipe.Serializer();
		// The buffer is released in the finally block on every return and exception.
		FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
		try {
			serializer.toNetwork(buffer, recipe);
			// The serializer's network form is one JSON string, read back with a cap of 1048576
			// characters.
			JsonObject json = JsonParser
					.parseString(buffer.m_130136_(1048576))
					.getAsJsonObject();
			// A missing mode counts as shaped.
			String mode = json.has("mode") ? json.get("mode").getAsString() : "shaped";
			RecipeSerializer<? extends CraftingRecipe> dispatch = switch (mode) {
				case "shaped" -> RecipeSerializer.f_44076_;
				case "shapeless" -> RecipeSerializer.f_44077_;
				// Other modes have no vanilla counterpart to show.
				default -> null;
			};
			if (dispatch == null) {
				return Optional.empty();
			}
			// Recipes needing warded stone are hidden while that feature is off in the server config.
			if (json.has("requires_warded_stone")
					&& json.get("requires_warded_stone").getAsBoolean()
					&& !TCConfig.SERVER.wardedStone.get()) {
				return Optional.empty();
			}
			// Recipes whose research is disabled are hidden.
			String researchKey = json.has("research") ? json.get("research").getAsString() : "";
			if (!ResearchCategories.enabled(researchKey)) {
				return Optional.empty();
			}
			// Map.copyOf does not keep this insertion order; the category looks costs up by primal
			// name instead. A non-integer cost throws.
			Map<String, Integer> cost = new LinkedHashMap<>();
			if (json.has("vis")) {
				json.getAsJsonObject("vis").entrySet()
						.forEach(entry -> cost.put(entry.getKey(), entry.getValue().getAsInt()));
			}
			// The vanilla serializer parses the same JSON under the source recipe's id.
			return Optional.of(new ArcaneJeiRecipe(recipe,
					dispatch.m_6729_(recipe.m_6423_(), json),
					researchKey, Map.copyOf(cost)));
		} finally {
			buffer.release();
		}
	}

	/** The pattern on all nine cells, blanks for the slots the shape leaves out. */
	public List<Ingredient> grid() {
		// Cells the pattern does not reach stay as empty ingredients.
		var cells = new ArrayList<>(Collections.nCopies(9, Ingredient.f_43901_));
		NonNullList<Ingredient> ingredients = crafting.m_7527_();
		// Shapeless recipes fill rows three wide. A shaped pattern of width 2 puts ingredient 3 at
		// column 1, row 1, which is cell 4.
		int patternWidth = crafting instanceof ShapedRecipe shaped ? shaped.m_44220_() : 3;
		for (int index = 0; index < ingredients.size(); index++) {
			cells.set(index % patternWidth + 3 * (index / patternWidth), ingredients.get(index));
		}
		return List.copyOf(cells);
	}

	/** Whether the client knows the recipe's research; recipes without research are always unlocked. */
	public boolean unlocked() {
		// With no client knowledge snapshot, a gated recipe counts as locked.
		return research.isEmpty() || ClientKnowledge.snapshot()
				.map(knowledge -> knowledge.researchMarkers().contains(research)).orElse(false);
	}
}
