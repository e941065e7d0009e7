// Stand-in for thaumcraft.api's ArcaneResultTransforms: named transforms of an arcane recipe's result.
package thaumcraft.api.crafting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class ArcaneResultTransforms {
    @FunctionalInterface
    public interface Transform {
        ItemStack apply(List<ItemStack> inputs, int width, int height, RegistryAccess registries, ItemStack base, JsonObject config);
    }

    private static final Map<ResourceLocation, Transform> TRANSFORMS = new HashMap<>();

    public static void register(ResourceLocation id, Transform transform) { TRANSFORMS.put(id, transform); }

    // an unknown transform leaves the result as it is
    public static ItemStack apply(ResourceLocation id, List<ItemStack> inputs, int width, int height, RegistryAccess registries, ItemStack base, JsonObject config) {
        Transform transform = TRANSFORMS.get(id);
        return transform == null ? base : transform.apply(inputs, width, height, registries, base, config);
    }

    private ArcaneResultTransforms() {}
}
