package velneno.api;

import java.util.Optional;

import net.minecraft.core.GlobalPos;
import net.minecraft.world.item.ItemStack;

/** Provides a linked position stored in an item. */
public interface LocationLink {
    Optional<GlobalPos> linkedPosition(ItemStack linkStack);
}
