// Stand-in for Curios' CuriosApi: the curio slots that the curios/entities data files bind to each entity's type; a slot type takes the items of its curios: item tag.
package top.theillusivec4.curios.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.RangedWrapper;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosApi {
    /** Each entity type's slot types, as the curios/entities files bind them; a slot type has one slot, as Curios' preset ring slot has. */
    private static final Map<ResourceLocation, Set<String>> ENTITIES = new LinkedHashMap<>();
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    static {
        for (Resource file : ResourceManager.CLASSPATH.list("curios/entities", ".json").values()) {
            JsonObject json = file.json();
            for (JsonElement entity : json.getAsJsonArray("entities"))
                for (JsonElement slot : json.getAsJsonArray("slots"))
                    ENTITIES.computeIfAbsent(new ResourceLocation(entity.getAsString()), k -> new LinkedHashSet<>()).add(slot.getAsString());
        }
    }

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        // An inventory lives only in this static map while the entity object is reachable, with
        // its slot types fixed at the first call; Curios keeps it as a capability saved with the
        // entity.
        ICuriosItemHandler inventory = INVENTORIES.computeIfAbsent(entity, e -> new Inventory(ENTITIES.getOrDefault(BuiltInRegistries.ENTITY_TYPE.m_7981_(e.m_6095_()), Set.of()).toArray(String[]::new)));
        return LazyOptional.of(() -> inventory);
    }

    private static final class Inventory implements ICuriosItemHandler {
        private final ItemStackHandler all;
        private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();

        Inventory(String[] types) {
            all = new ItemStackHandler(types.length) {
                @Override public int getSlotLimit(int slot) { return 1; }

                @Override public boolean isItemValid(int slot, ItemStack stack) {
                    // Only the item tag curios:<slot type> admits an item here; Curios also
                    // accepts items in the curios:curio tag.
                    return TagKey.m_203882_(Registries.ITEM, new ResourceLocation("curios", types[slot]))
                        .contains(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
                }
            };
            for (int i = 0; i < types.length; i++) curios.put(types[i], new Stacks(all, i, i + 1));
        }

        @Override public Map<String, ICurioStacksHandler> getCurios() { return curios; }

        @Override public IItemHandlerModifiable getEquippedCurios() { return all; }
    }

    private static final class Stacks extends RangedWrapper implements IDynamicStackHandler, ICurioStacksHandler {
        Stacks(IItemHandlerModifiable all, int from, int to) { super(all, from, to); }

        @Override public IDynamicStackHandler getStacks() { return this; }
    }

    private CuriosApi() { }
}
