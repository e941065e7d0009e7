// Stand-in for Minecraft's LootItemFunction: kept as its JSON form; copy_nbt from the block entity is the one function run.
package net.minecraft.world.level.storage.loot.functions;

import java.util.function.BiFunction;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public interface LootItemFunction extends BiFunction<ItemStack, LootContext, ItemStack> {
    JsonElement json();

    // copy_nbt: each op's source key of the block entity's saved data replaces the stack's tag at the dotted target path.
    @Override default ItemStack apply(ItemStack stack, LootContext context) {
        JsonObject json = json().getAsJsonObject();
        // Loot functions other than copy_nbt with a block_entity source throw here, whereas
        // Minecraft runs every registered loot function.
        if (!json.get("function").getAsString().equals("minecraft:copy_nbt") || !json.get("source").getAsString().equals("block_entity"))
            throw new UnsupportedOperationException("loot function " + json + " is not run by the stand-in");
        BlockEntity blockEntity = context.m_78953_(LootContextParams.f_81462_);
        if (blockEntity == null) return stack;
        CompoundTag data = blockEntity.saveWithFullMetadata();
        for (JsonElement element : json.getAsJsonArray("ops")) {
            JsonObject op = element.getAsJsonObject();
            // Only the replace op runs here; Minecraft's copy_nbt also accepts the append and
            // merge ops, which this stub rejects.
            if (!op.get("op").getAsString().equals("replace")) throw new UnsupportedOperationException("copy_nbt op " + op + " is not run by the stand-in");
            Tag value = data.get(op.get("source").getAsString());
            if (value == null) continue;
            String[] target = op.get("target").getAsString().split("\\.");
            CompoundTag into = stack.m_41784_();
            for (int i = 0; i < target.length - 1; i++) {
                if (!(into.get(target[i]) instanceof CompoundTag)) into.m_128365_(target[i], new CompoundTag());
                into = into.m_128469_(target[i]);
            }
            into.m_128365_(target[target.length - 1], value.m_6426_());
        }
        return stack;
    }

    @FunctionalInterface
    interface Builder {
        LootItemFunction m_7453_(); // build
    }
}
