/*
 * Offers drop targets for items dragged from JEI onto filter and golem workbench screens. For an
 * item ingredient on either menu, each of the menu's first nine slots becomes a 16-by-16 target at
 * its screen position, and a drop sends the menu's container id, a page value, the slot index and
 * the stack to FilterNetwork.ghost.
 */
package velneno.compat.jei;

import velneno.content.FilterMenu;
import velneno.content.FilterNetwork;
import velneno.content.GolemWorkbenchMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.ingredients.ITypedIngredient;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

final class TemplateGhostHandler<T extends AbstractContainerScreen<?>> implements IGhostIngredientHandler<T> {

	@Override
	public <I> List<Target<I>> getTargetsTyped(T gui, ITypedIngredient<I> ingredient, boolean preview) {
		Optional<ItemStack> stack = ingredient.getItemStack();
		// Non-item ingredients and empty stacks get no targets.
		if (stack.isEmpty() || stack.get().m_41619_())
			return List.of();

		AbstractContainerMenu menu = gui.m_6262_();
		if (!(menu instanceof FilterMenu) && !(menu instanceof GolemWorkbenchMenu))
			return List.of();

		// Filter menus send -1 as page; the workbench value is read once here, when the targets
		// are built.
		int page = menu instanceof GolemWorkbenchMenu workbench ? workbench.value(0) : -1;
		List<Target<I>> targets = new ArrayList<>();
		for (int i = 0; i < 9; i++) {
			int index = i;
			Slot slot = menu.f_38839_.get(i);
			Rect2i area = new Rect2i(gui.getGuiLeft() + slot.f_40220_, gui.getGuiTop() + slot.f_40221_, 16, 16);
			targets.add(new Target<>() {
				@Override
				public Rect2i getArea() {
					return area;
				}

				@Override
				public void accept(I ignored) {
					FilterNetwork.ghost(menu.f_38840_, page, index, stack.get());
				}
			});
		}

		return targets;
	}

	@Override
	public void onComplete() {
	}
}
