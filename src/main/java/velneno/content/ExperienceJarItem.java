/*
 * Block item for the experience jar that keeps its point count in the stack's BlockEntityTag under
 * "XP", the same key the jar block entity saves and asItem writes. Its tooltip shows the count and
 * the derived level, and it hands the client a custom renderer that is built lazily.
 */
package velneno.content;

import velneno.client.ExperienceJarItemRenderer;
import velneno.logic.ExperienceLevels;

import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public final class ExperienceJarItem extends BlockItem {
    public ExperienceJarItem(Block block) {
        super(block, new Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON));
    }

    /**
     * Builds a jar item already filled to CAPACITY points.
     */
    public static ItemStack full() {
        ItemStack stack = new ItemStack(Content.EXPERIENCE_JAR.get());
        stack.m_41698_("BlockEntityTag").m_128405_("XP", ExperienceJarBlockEntity.CAPACITY);
        return stack;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = stack.m_41737_("BlockEntityTag");
        // A missing tag reads as 0, and out-of-range values are clamped, so 20000 shows as 10545
        // and -5 shows as 0.
        int xp = tag == null ? 0 : Math.max(0, Math.min(ExperienceJarBlockEntity.CAPACITY, tag.m_128451_("XP")));
        tooltip.add(Component.m_237110_("tooltip.velneno.experience_jar",
                String.format(Locale.ROOT, "%.2f", ExperienceLevels.level(xp)), xp));
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;
            @Override public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is built on the first request and reused by this extension
                // afterwards.
                if (renderer == null) renderer = new ExperienceJarItemRenderer();
                return renderer;
            }
        });
    }
}
