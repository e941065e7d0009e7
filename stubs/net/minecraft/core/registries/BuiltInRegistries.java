// Stand-in for Minecraft's BuiltInRegistries: one registry per key, the members velneno calls (plus plain-named ones the host fills), no more.
package net.minecraft.core.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new ConcurrentHashMap<>();

    public static final Registry<Block> f_256975_ = get(Registries.f_256747_), BLOCK = f_256975_;
    public static final Registry<Item> f_257033_ = get(Registries.ITEM);
    public static final Registry<Fluid> FLUID = get(Registries.FLUID);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = get(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<MenuType<?>> MENU = get(Registries.MENU);
    public static final Registry<EntityType<?>> ENTITY_TYPE = get(Registries.ENTITY_TYPE);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = get(Registries.RECIPE_SERIALIZER);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = get(Registries.RECIPE_TYPE);
    public static final Registry<Feature<?>> FEATURE = get(Registries.FEATURE);
    public static final Registry<MobEffect> MOB_EFFECT = get(Registries.MOB_EFFECT);
    public static final Registry<SoundEvent> SOUND_EVENT = get(Registries.SOUND_EVENT);
    public static final Registry<Potion> POTION = get(Registries.POTION);
    public static final Registry<Enchantment> ENCHANTMENT = get(Registries.ENCHANTMENT);
    public static final Registry<Biome> BIOME = get(Registries.f_256952_);

    @SuppressWarnings("unchecked")
    private static <T> Registry<T> get(ResourceKey<? extends Registry<T>> key) {
        // Registries here start empty and are filled by the host; the game's are filled at
        // bootstrap and then frozen.
        return (Registry<T>) ALL.computeIfAbsent(key, k -> new Registry<>(key));
    }

    public static Registry<?> byKey(ResourceKey<? extends Registry<?>> key) {
        // Any key gets a registry here, made empty on first request; the game's registryOrThrow
        // throws on a key it has no registry for.
        return ALL.computeIfAbsent(key, k -> new Registry<>((ResourceKey) key));
    }

    private BuiltInRegistries() {}
}
