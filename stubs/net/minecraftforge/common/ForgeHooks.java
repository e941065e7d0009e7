// Stand-in for Forge's ForgeHooks: the members velneno calls, plus the host's global loot modifiers.
package net.minecraftforge.common;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.registries.ForgeRegistries;

public final class ForgeHooks {
    private static final ThreadLocal<Player> CRAFTING_PLAYER = new ThreadLocal<>();
    private static List<IGlobalLootModifier> lootModifiers;

    public static Player getCraftingPlayer() { return CRAFTING_PLAYER.get(); }

    public static void setCraftingPlayer(Player player) { CRAFTING_PLAYER.set(player); }

    // host: runs the global loot modifiers over the drops of a loot table
    public static ObjectArrayList<ItemStack> modifyLoot(ResourceLocation lootTableId, ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // The lootTableId argument is ignored in this stub, whereas Forge first records it on the
        // context as the queried loot table id before running the modifiers.
        for (IGlobalLootModifier modifier : lootModifiers()) generatedLoot = modifier.apply(generatedLoot, context);
        return generatedLoot;
    }

    // data/forge/loot_modifiers/global_loot_modifiers.json lists modifier ids; each id's file names its codec by "type".
    @SuppressWarnings("unchecked")
    private static synchronized List<IGlobalLootModifier> lootModifiers() {
        // The modifiers are read once from the classpath and kept for good here, while Forge
        // reloads them with each data pack reload.
        if (lootModifiers != null) return lootModifiers;
        List<IGlobalLootModifier> loaded = new ArrayList<>();
        Optional<JsonObject> index = read(new ResourceLocation("forge", "loot_modifiers/global_loot_modifiers.json"));
        if (index.isPresent()) for (JsonElement entry : index.get().getAsJsonArray("entries")) {
            ResourceLocation id = new ResourceLocation(entry.getAsString());
            JsonObject json = read(new ResourceLocation(id.m_135827_(), "loot_modifiers/" + id.m_135815_() + ".json"))
                    .orElseThrow(() -> new IllegalStateException("Missing global loot modifier " + id));
            ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
            Object codec = BuiltInRegistries.byKey(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS).get(type);
            if (codec == null) throw new IllegalStateException("Unknown global loot modifier type " + type + " in " + id);
            loaded.add(((Codec<? extends IGlobalLootModifier>) codec).decode(json));
        }
        return lootModifiers = loaded;
    }

    private static Optional<JsonObject> read(ResourceLocation id) {
        return ResourceManager.CLASSPATH.m_213713_(id).map(Resource::json);
    }

    private ForgeHooks() {}
}
