// Stand-in for Forge's LootModifier: a global loot modifier that applies when all its conditions hold.
package net.minecraftforge.common.loot;

import com.google.gson.Gson;
import com.mojang.datafixers.Products;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.Deserializers;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public abstract class LootModifier implements IGlobalLootModifier {
    private static final Gson GSON = Deserializers.m_78800_().create();
    protected final LootItemCondition[] conditions;

    protected LootModifier(LootItemCondition[] conditions) { this.conditions = conditions; }

    // The "conditions" field of a modifier's JSON.
    protected static <T extends LootModifier> Products.P1<RecordCodecBuilder.Mu<T>, LootItemCondition[]> codecStart(RecordCodecBuilder.Instance<T> instance) {
        // A modifier without "conditions" gets an empty array in this stub, unlike Forge's codec,
        // which requires the field and fails to decode without it. The instance argument is
        // ignored.
        return new Products.P1<>(RecordCodecBuilder.of(json -> json.has("conditions")
                ? GSON.fromJson(json.get("conditions"), LootItemCondition[].class) : new LootItemCondition[0]));
    }

    @Override
    public final ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        for (LootItemCondition condition : conditions) if (!condition.test(context)) return generatedLoot;
        return doApply(generatedLoot, context);
    }

    protected abstract ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);
}
