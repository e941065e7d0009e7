// Stand-in for Minecraft's DispenserBlock: its registry of dispense behaviours.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public final class DispenserBlock {
    /**
     * Unregistered items give null, not the game's default behaviour.
     */
    public static final Map<Item, DispenseItemBehavior> BEHAVIOURS = new HashMap<>();

    public static void m_52672_(ItemLike item, DispenseItemBehavior behavior) { BEHAVIOURS.put(item.m_5456_(), behavior); } // registerBehavior

    private DispenserBlock() {}
}
