// Stand-in for thaumcraft.api's PechTradeValues: items pechs trade for, by pech type and value.
package thaumcraft.api.entities;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class PechTradeValues {
    public record Trade(int pechType, Item item, int value) {}

    private static final Map<ResourceLocation, Trade> TRADES = new LinkedHashMap<>();

    public static void register(ResourceLocation id, int pechType, Item item, int value) { TRADES.put(id, new Trade(pechType, item, value)); }

    public static Map<ResourceLocation, Trade> trades() { return Map.copyOf(TRADES); }

    private PechTradeValues() {}
}
