/*
 * Presents arcane crafting recipes in the recipe viewer as a category. setRecipe places nine input
 * slots from the recipe's grid and, while a client level exists, one output slot; draw paints slot
 * frames, the arrow, a tinted icon and number for each primal with nonzero vis cost, and a locked
 * note. getTooltip maps the mouse back onto the same 24-pixel primal columns and the locked line.
 */
package velneno.compat.jei;

import velneno.content.Content;
import velneno.content.PortableCraftingMenu;

import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.client.LegacyGui;

/**
 * Shows an arcane crafting recipe: the 3x3 grid at left, the result at right, and beneath
 * the grid the vis cost for each primal aspect.
 */
public final class ArcaneJeiCategory implements IRecipeCategory<ArcaneJeiRecipe> {

	/**
	 * Shared key that ties recipes registered under it to this category.
	 */
	public static final RecipeType<ArcaneJeiRecipe> TYPE =
			new RecipeType<>(new ResourceLocation("velneno:arcane_crafting"), ArcaneJeiRecipe.class);

	private final IDrawable icon;
	private final IDrawable slot;
	private final IDrawable arrow;

	public ArcaneJeiCategory(IGuiHelper gui) {
		icon = gui.createDrawableItemStack(new ItemStack(Content.CRAFTING_FOCUS.get()));
		slot = gui.getSlotDrawable();
		arrow = gui.getRecipeArrow();
	}

	@Override
	public RecipeType<ArcaneJeiRecipe> getRecipeType() {
		return TYPE;
	}

	@Override
	public Component getTitle() {
		return Component.m_237115_("jei.velneno.arcane");
	}

	@Override
	public IDrawable getIcon() {
		return icon;
	}

	@Override
	public int getWidth() {
		return 144;
	}

	@Override
	public int getHeight() {
		return 96;
	}

	@Override
	public ResourceLocation getRegistryName(ArcaneJeiRecipe recipe) {
		return recipe.source().m_6423_();
	}

	@Override
	public void setRecipe(IRecipeLayoutBuilder builder, ArcaneJeiRecipe recipe, IFocusGroup focuses) {
		List<Ingredient> grid = recipe.grid();
		for (int index = 0; index < 9; index++) {
			// Index maps to column index % 3 and row index / 3 on an 18-pixel pitch, one pixel
			// inside the frames drawn at the same pitch; index 5 gives column 2, row 1, slot
			// (37,19). The grid needs at least nine entries.
			builder.addInputSlot(1 + (index % 3) * 18, 1 + (index / 3) * 18).addIngredients(grid.get(index));
		}
		ClientLevel level = Minecraft.m_91087_().f_91073_;
		// The result is computed with the level's registry access, so with no level loaded no
		// output slot is added.
		if (level != null) {
			builder.addOutputSlot(103, 19).addItemStack(recipe.crafting().m_8043_(level.m_9598_()));
		}
		// Anything but a shaped recipe is shown as shapeless.
		if (!(recipe.crafting() instanceof ShapedRecipe)) {
			builder.setShapeless();
		}
	}

	@Override
	public void draw(ArcaneJeiRecipe recipe, IRecipeSlotsView slots, GuiGraphics graphics, double mouseX, double mouseY) {
		for (int index = 0; index < 9; index++) {
			slot.draw(graphics, (index % 3) * 18, (index / 3) * 18);
		}
		slot.draw(graphics, 102, 18);
		arrow.draw(graphics, 68, 19);

		Font font = Minecraft.m_91087_().f_91062_;
		// Each primal owns a 24-pixel column; primal 2 puts its icon at x=50, y=61 and its number
		// at y=76. Zero costs leave their column blank.
		for (int primal = 0; primal < 6; primal++) {
			int vis = recipe.vis().getOrDefault(PortableCraftingMenu.PRIMALS[primal], 0);
			if (vis == 0) {
				continue;
			}
			Aspect aspect = TCAspects.catalog().require(PortableCraftingMenu.PRIMALS[primal]);
			int color = aspect.color();
			// Splits the 0xRRGGBB aspect colour into 0–1 channels, so 0xFF8000 gives 1.0, about
			// 0.5 and 0.0. Resetting to white afterwards keeps the tint off the text.
			graphics.m_280246_((color >> 16 & 0xFF) / 255F, (color >> 8 & 0xFF) / 255F, (color & 0xFF) / 255F, 1F);
			LegacyGui.blit(graphics, aspect.texture(), primal * 24 + 2, 61, 0F, 0F, 16, 16, 16, 16);
			graphics.m_280246_(1F, 1F, 1F, 1F);
			graphics.m_280056_(font, Integer.toString(vis), primal * 24 + 2, 76, 0xFFFFFF, true);
		}
		if (!recipe.unlocked()) {
			graphics.m_280614_(font, Component.m_237115_("jei.velneno.research_locked"),
					1, 87, 0xEE6E6E, false);
		}
	}

	@Override
	public void getTooltip(ITooltipBuilder tooltips, ArcaneJeiRecipe recipe, IRecipeSlotsView slots, double mouseX, double mouseY) {
		if (mouseY >= 59 && mouseY < 86) {
			// Same 24-pixel columns as draw, so mouseX 55 picks primal 2. The vertical range 59–85
			// spans the icon and its number.
			int primal = (int) mouseX / 24;
			if (primal >= 0 && primal < 6
					&& recipe.vis().getOrDefault(PortableCraftingMenu.PRIMALS[primal], 0) > 0) {
				tooltips.add(Component.m_237113_(TCAspects.catalog()
						.require(PortableCraftingMenu.PRIMALS[primal]).displayName()));
				tooltips.add(Component.m_237115_("jei.velneno.focus_fee"));
			}
		}
		// The locked line is drawn at y=87, so hovering from y=86 down shows which research is
		// missing.
		if (mouseY >= 86 && !recipe.unlocked()) {
			tooltips.add(Component.m_237113_(recipe.research()));
		}
	}
}
