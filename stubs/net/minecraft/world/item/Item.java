// Stand-in for Minecraft's Item (with Forge's additions): the members velneno calls or overrides, no more.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class Item implements ItemLike {
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final int maxStackSize, maxDamage;
    private final Item craftingRemainingItem;
    private final FoodProperties food;
    private Object renderProperties;

    public Item(Properties properties) {
        maxStackSize = properties.maxStackSize;
        maxDamage = properties.maxDamage;
        craftingRemainingItem = properties.craftingRemainingItem;
        food = properties.food;
        initializeClient(extensions -> renderProperties = extensions);
    }

    @Override public Item m_5456_() { return this; } // asItem

    public static Item m_41439_(Block block) { return BY_BLOCK.getOrDefault(block, Items.f_41852_); } // byBlock

    public static Item byId(ResourceLocation id) {
        Item item = BuiltInRegistries.f_257033_.get(id);
        return item == null ? Items.f_41852_ : item;
    }

    public int getMaxStackSize() { return maxStackSize; }
    public int getMaxDamage() { return maxDamage; }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    public Component getName(ItemStack stack) { return Component.m_237115_(getDescriptionId()); }

    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; } // useOn

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { // use
        ItemStack stack = player.m_21120_(hand);
        if (food == null) return InteractionResultHolder.m_19100_(stack);
        // Starts eating whether or not the player can eat, where Minecraft fails the use when the
        // player cannot eat that food.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) { // finishUsingItem
        return food != null ? entity.eat(level, stack) : stack;
    }

    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remaining) {} // onUseTick
    /**
     * Food always takes 32 ticks here; Minecraft uses 16 for fast food.
     */
    public int m_8105_(ItemStack stack) { return food != null ? 32 : 0; } // getUseDuration
    public UseAnim m_6164_(ItemStack stack) { return food != null ? UseAnim.EAT : UseAnim.NONE; } // getUseAnimation

    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) { // interactLivingEntity
        return InteractionResult.PASS;
    }

    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {} // appendHoverText
    public boolean m_5812_(ItemStack stack) { return stack.isEnchanted(); } // isFoil

    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) { return InteractionResult.PASS; }
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {}
    public Object getRenderPropertiesInternal() { return renderProperties; }
    public boolean hasCraftingRemainingItem(ItemStack stack) { return craftingRemainingItem != null; }
    public ItemStack getCraftingRemainingItem(ItemStack stack) {
        return craftingRemainingItem == null ? ItemStack.f_41583_ : new ItemStack(craftingRemainingItem);
    }

    public static class Properties {
        int maxStackSize = 64, maxDamage;
        Item craftingRemainingItem;
        Rarity rarity = Rarity.COMMON;
        FoodProperties food;

        public Properties m_41487_(int size) { maxStackSize = size; return this; } // stacksTo
        public Properties m_41495_(Item remainder) { craftingRemainingItem = remainder; return this; } // craftRemainder
        /**
         * Item never reads the rarity in this stub, where Minecraft uses it for the colour of the
         * item's name.
         */
        public Properties m_41497_(Rarity value) { rarity = value; return this; } // rarity
        public Properties m_41489_(FoodProperties value) { food = value; return this; } // food
        public Properties durability(int damage) { maxDamage = damage; maxStackSize = 1; return this; }
    }
}
