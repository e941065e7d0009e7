// Stand-in for Forge's RegisterColorHandlersEvent: tint functions for items.
package net.minecraftforge.client.event;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

public class RegisterColorHandlersEvent extends Event {
    public static class Item extends RegisterColorHandlersEvent {
        public static final Map<net.minecraft.world.item.Item, ItemColor> COLORS = new HashMap<>(); // host: the tint of each item

        public void register(ItemColor color, ItemLike... items) {
            for (ItemLike item : items) COLORS.put(item.m_5456_(), color);
        }
    }
}
