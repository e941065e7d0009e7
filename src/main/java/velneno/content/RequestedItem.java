/*
 * Identifies an item by its Item and tag, for matching against stacks and as a map or set key. The
 * constructor rejects empty stacks. stack() rebuilds a new stack from the stored pair.
 */
package velneno.content;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class RequestedItem {
	private final Item item;
	private final CompoundTag tag;

	public RequestedItem(ItemStack stack) {
		if (stack.m_41619_())
			throw new IllegalArgumentException("Cannot request an empty item");
		item = stack.m_41720_();
		tag = stack.m_41782_() ? stack.m_41783_().m_6426_() : null;
	}

	public ItemStack stack() {
		ItemStack result = new ItemStack(item);
		if (tag != null)
			result.m_41751_(tag.m_6426_());
		return result;
	}

	public boolean matches(ItemStack stack) {
		// A tagless stack matches only when no tag was stored.
		return !stack.m_41619_() && stack.m_150930_(item) && Objects.equals(tag, stack.m_41783_());
	}

	@Override public boolean equals(Object value) {
		return value instanceof RequestedItem other && item == other.item && Objects.equals(tag, other.tag);
	}

	@Override public int hashCode() {
		// Uses the Item's identity hash, consistent with the == comparison in equals.
		return 31 * System.identityHashCode(item) + Objects.hashCode(tag);
	}
}
