/*
 * Connects the mod to JEI: an arcane recipe category filled from the loaded client level,
 * ghost-ingredient dragging onto the filter and golem workbench screens, two crafting catalysts,
 * up to three hidden items, and two crafting transfer paths. The portable crafting menu uses JEI's
 * slot-based transfer, where JEI moves items from the listed inventory slots into nine grid slots.
 * The golem workbench uses a custom handler that moves no items and only hands the recipe id to
 * FilterNetwork.recipeTemplate.
 */
package velneno.compat.jei;

import velneno.CreativeToolsConfig;
import velneno.client.FilterScreen;
import velneno.client.GolemWorkbenchScreen;
import velneno.content.Content;
import velneno.content.FilterNetwork;
import velneno.content.GolemWorkbenchMenu;
import velneno.content.PortableCraftingMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;

import tc4revival.content.TCArcane;

@JeiPlugin
public class VelnenoJeiPlugin implements IModPlugin {

	@Override
	public ResourceLocation getPluginUid() {
		return new ResourceLocation("velneno:integration");
	}

	@Override
	public void registerCategories(IRecipeCategoryRegistration registration) {
		registration.addRecipeCategories(new ArcaneJeiCategory(registration.getJeiHelpers().getGuiHelper()));
	}

	@Override
	public void registerRecipes(IRecipeRegistration registration) {
		// When no client level is loaded, the level is null and no arcane recipes are registered,
		// so the category stays empty rather than failing.
		ClientLevel level = Minecraft.m_91087_().f_91073_;
		if (level != null) {
			// ArcaneJeiRecipe.from yields an Optional, and flatMap(Optional::stream) drops the
			// recipes it returns empty for before they reach JEI.
			registration.addRecipes(ArcaneJeiCategory.TYPE, level.m_7465_().m_44013_(TCArcane.RECIPE_TYPE.get()).stream()
					.map(ArcaneJeiRecipe::from).flatMap(Optional::stream).toList());
		}
	}

	@Override
	public void registerGuiHandlers(IGuiHandlerRegistration registration) {
		registration.addGhostIngredientHandler(FilterScreen.class, new TemplateGhostHandler<>());
		registration.addGhostIngredientHandler(GolemWorkbenchScreen.class, new TemplateGhostHandler<>());
	}

	@Override
	public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
		registration.addRecipeCatalyst(new ItemStack(Content.GOLEM_WORKBENCH.get()), RecipeTypes.CRAFTING);
		registration.addRecipeCatalyst(new ItemStack(Content.CRAFTING_FOCUS.get()), RecipeTypes.CRAFTING);
	}

	@Override
	public void onRuntimeAvailable(IJeiRuntime runtime) {
		List<ItemStack> hidden = new ArrayList<>();
		// The spire is always hidden; the jar and cap are hidden only while their config flags
		// read false at the moment this runs.
		hidden.add(new ItemStack(Content.THAUMOSTATIC_SPIRE.get()));
		if (!CreativeToolsConfig.LIST_JAR.get())
			hidden.add(new ItemStack(Content.INFINITY_JAR.get()));
		if (!CreativeToolsConfig.LIST_CAP.get())
			hidden.add(new ItemStack(Content.THINKING_CAP.get()));

		runtime.getIngredientManager().removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK, hidden);
	}

	@Override
	public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
		registration.addRecipeTransferHandler(new IRecipeTransferInfo<PortableCraftingMenu, CraftingRecipe>() {
			@Override
			public Class<PortableCraftingMenu> getContainerClass() {
				return PortableCraftingMenu.class;
			}

			@Override
			public Optional<MenuType<PortableCraftingMenu>> getMenuType() {
				return Optional.of(Content.PORTABLE_CRAFTING_MENU.get());
			}

			@Override
			public RecipeType<CraftingRecipe> getRecipeType() {
				return RecipeTypes.CRAFTING;
			}

			@Override
			public boolean canHandle(PortableCraftingMenu container, CraftingRecipe recipe) {
				// Only recipes that pass the m_8004_(3, 3) size check are offered for transfer
				// into this grid.
				return recipe.m_8004_(3, 3);
			}

			@Override
			public List<Slot> getRecipeSlots(PortableCraftingMenu container, CraftingRecipe recipe) {
				// The first nine menu slots serve as the grid; List.copyOf detaches the result
				// from the live sublist view and makes it unmodifiable.
				return List.copyOf(container.f_38839_.subList(0, 9));
			}

			@Override
			public List<Slot> getInventorySlots(PortableCraftingMenu container, CraftingRecipe recipe) {
				// Indices 11 to 46 (36 slots) are the source inventory minus index 38 +
				// ownerSlot(); with ownerSlot() 2, index 40 is skipped and 35 slots remain, so JEI
				// never pulls from that slot.
				return IntStream.range(11, 47).filter(i -> i != 38 + container.ownerSlot()).mapToObj(container::m_38853_).toList();
			}
		});

		registration.addRecipeTransferHandler(new IRecipeTransferHandler<GolemWorkbenchMenu, CraftingRecipe>() {
			@Override
			public Class<GolemWorkbenchMenu> getContainerClass() {
				return GolemWorkbenchMenu.class;
			}

			@Override
			public Optional<MenuType<GolemWorkbenchMenu>> getMenuType() {
				return Optional.of(Content.GOLEM_WORKBENCH_MENU.get());
			}

			@Override
			public RecipeType<CraftingRecipe> getRecipeType() {
				return RecipeTypes.CRAFTING;
			}

			@Override
			public IRecipeTransferError transferRecipe(GolemWorkbenchMenu container, CraftingRecipe recipe, IRecipeSlotsView view, Player player, boolean maxTransfer, boolean doTransfer) {
				// Recipes failing the size check or listing more than nine ingredients get an
				// internal error, which JEI shows as not transferable.
				if (!recipe.m_8004_(3, 3) || recipe.m_7527_().size() > 9)
					return registration.getTransferHelper().createInternalError();
				// JEI also calls this with doTransfer false to test availability, so the template
				// is sent only on a real transfer; null reports success either way.
				if (doTransfer)
					FilterNetwork.recipeTemplate(container.f_38840_, recipe.m_6423_(), container.value(0));
				return null;
			}
		}, RecipeTypes.CRAFTING);
	}
}
