// Stand-in for Curios' CuriosApi: each living entity's curio slots; a slot type takes the items of its curios: item tag.
package top.theillusivec4.curios.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.WeakHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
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
    /** Slot types and their sizes: rings come in pairs; every other curios: item tag in the data files is a slot type of one. */
    public static final Map<String, Integer> SLOTS = new LinkedHashMap<>();
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    static {
        TreeSet<String> types = new TreeSet<>();
        for (ResourceLocation tag : ResourceManager.CLASSPATH.list("tags/items", ".json").keySet())
            if (tag.m_135827_().equals("curios")) types.add(tag.m_135815_());
        SLOTS.put("ring", 2);
        for (String type : types) SLOTS.putIfAbsent(type, 1);
    }

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        ICuriosItemHandler inventory = INVENTORIES.computeIfAbsent(entity, e -> new Inventory());
        return LazyOptional.of(() -> inventory);
    }

    private static final class Inventory implements ICuriosItemHandler {
        private final String[] types = SLOTS.entrySet().stream()
            .flatMap(e -> java.util.Collections.nCopies(e.getValue(), e.getKey()).stream()).toArray(String[]::new);
        private final ItemStackHandler all = new ItemStackHandler(types.length) {
            @Override public int getSlotLimit(int slot) { return 1; }

            @Override public boolean isItemValid(int slot, ItemStack stack) {
                return TagKey.m_203882_(Registries.ITEM, new ResourceLocation("curios", types[slot]))
                    .contains(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
            }
        };
        private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();

        Inventory() {
            int start = 0;
            for (Map.Entry<String, Integer> slot : SLOTS.entrySet()) {
                curios.put(slot.getKey(), new Stacks(all, start, start + slot.getValue()));
                start += slot.getValue();
            }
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
