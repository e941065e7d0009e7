/*
 * Crafting recipe that turns one golem placer item plus one thinking cap into a tagged copy of
 * that golem. The golem helper scans the grid for both matches and assemble, the two overridden
 * crafting hooks just delegate to those, and a config value can switch matching off.
 */
package velneno.content;

import velneno.VelnenoConfig;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

import tc4revival.content.GolemPlacerItem;

public final class AdvancedGolemRecipe extends CustomRecipe {

	public AdvancedGolemRecipe(ResourceLocation id, CraftingBookCategory category) {
		super(id, category);
	}

	/**
	 * Returns the golem only for exactly one cap, one golem placer item and nothing else: cap plus
	 * golem gives the golem, while a second cap, a second golem or any other item returns empty at
	 * once.
	 */
	private static ItemStack golem(CraftingContainer container) {
		ItemStack golem = ItemStack.f_41583_;
		boolean cap = false;
		for (int i = 0; i < container.m_6643_(); i++) {
			ItemStack stack = container.m_8020_(i);
			if (stack.m_41619_())
				continue;
			if (stack.m_150930_(Content.THINKING_CAP.get()) && !cap)
				cap = true;
			else if (!(stack.m_41720_() instanceof GolemPlacerItem) || !golem.m_41619_())
				return ItemStack.f_41583_;
			else
				golem = stack;
		}
		return cap ? golem : ItemStack.f_41583_;
	}

	public boolean matches(CraftingContainer container, Level level) {
		return VelnenoConfig.THINKING_CAP_RECIPE.get() && !golem(container).m_41619_();
	}

	public ItemStack assemble(CraftingContainer container, RegistryAccess access) {
		ItemStack golem = golem(container);
		if (golem.m_41619_())
			return ItemStack.f_41583_;
		// The copy holds 1 item whatever the input stack's count, and gets an "advanced" byte of 1
		// in its tag.
		ItemStack result = golem.m_255036_(1);
		result.m_41784_().m_128344_("advanced", (byte) 1);
		return result;
	}

	@Override
	public boolean m_8004_(int width, int height) {
		// Two filled cells are needed, so a 2x1 grid fits and a 1x1 grid is refused.
		return width * height >= 2;
	}

	@Override
	public RecipeSerializer<?> m_7707_() {
		return Content.ADVANCED_GOLEM_RECIPE.get();
	}

	@Override
	public ItemStack m_5874_(CraftingContainer container, RegistryAccess access) {
		return assemble(container, access);
	}

	@Override
	public boolean m_5818_(CraftingContainer container, Level level) {
		return matches(container, level);
	}
}
