// Stand-in for Botania's Loonium: picks the loot item its mobs carry, the call velneno's mixin redirects.
package vazkii.botania.common.block.flower.functional;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.transformer.MixinWeaver;

public class LooniumBlockEntity extends BlockEntity {
    public static final BlockEntityType<LooniumBlockEntity> TYPE = BlockEntityType.Builder.m_155273_(LooniumBlockEntity::new).m_58966_(null);
    private static final TagKey<Item> BLACKLIST = TagKey.m_203882_(Registries.ITEM, new ResourceLocation("botania", "loonium_blacklist"));

    static { BuiltInRegistries.BLOCK_ENTITY_TYPE.register(new ResourceLocation("botania", "loonium"), TYPE); }

    public LooniumBlockEntity(BlockPos pos, BlockState state) { super(TYPE, pos, state); }

    /** A random stack of the loot, after the blacklisted ones (empty, or in the loonium_blacklist item tag) are removed. */
    public ItemStack pickRandomLootItem(List<ItemStack> loot, RandomSource random) {
        List<ItemStack> items = new ArrayList<>(loot);
        Predicate<ItemStack> blacklisted = stack -> stack.m_41619_() || BLACKLIST.contains(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
        MixinWeaver.redirect(LooniumBlockEntity.class.getName(), "pickRandomLootItem", "Ljava/util/List;removeIf(Ljava/util/function/Predicate;)Z",
            new Object[]{items, blacklisted}, () -> items.removeIf(blacklisted));
        return items.isEmpty() ? ItemStack.f_41583_ : items.get(random.m_188503_(items.size()));
    }
}
