/*
 * Places redcrystal blocks and, for the merc kind, can bind one item to a mirror position before
 * it is placed. A merc item used on a loaded block that MirrorSignalLinks.mirror accepts splits
 * off one item carrying a Mirror tag with that global position. RedcrystalBlock reads the tag on
 * placement, and this class reads it again for m_5812_ and the tooltip.
 */
package velneno.content;

import velneno.client.RedcrystalItemRenderer;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public final class RedcrystalItem extends BlockItem {
    public RedcrystalItem(Block block) {
        super(block, new Item.Properties());
    }

    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        // Any non-merc kind, an unloaded position or a rejected target falls through to normal
        // placement by returning PASS.
        if (!((RedcrystalBlock) m_40614_()).kind.equals("merc")
                || !context.m_43725_().m_46805_(context.m_8083_())
                || !MirrorSignalLinks.mirror(context.m_43725_().m_7702_(context.m_8083_()))) {
            return InteractionResult.PASS;
        }
        var player = context.m_43723_();
        // The player must be present and pass both permission checks on the clicked block, or the
        // use fails.
        if (player != null && player.m_36204_(context.m_8083_(), context.m_43719_(), stack)
                && context.m_43725_().m_7966_(player, context.m_8083_())) {
            if (!context.m_43725_().f_46443_) {
                // Only a one-item copy is tagged, so the rest of the stack stays unbound.
                var bound = stack.m_255036_(1);
                bound.m_41784_().m_128365_("Mirror", MirrorSignalLinks.write(
                        GlobalPos.m_122643_(context.m_43725_().m_46472_(), context.m_8083_())));
                stack.m_41774_(1);
                // If the inventory cannot take the bound item, it is dropped instead of lost.
                if (!player.m_150109_().m_36054_(bound)) {
                    player.m_36176_(bound, false);
                }
                player.m_150109_().m_6596_();
            }
            return InteractionResult.m_19078_(context.m_43725_().f_46443_);
        }
        return InteractionResult.FAIL;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Returns true only when the Mirror tag reads back to a link.
        return stack.m_41782_() && MirrorSignalLinks.read(stack.m_41783_().m_128469_("Mirror")) != null;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        // The tooltip shows the link's x, y, z and dimension id. Nothing is added for unbound
        // stacks.
        var mirror = stack.m_41782_() ? MirrorSignalLinks.read(stack.m_41783_().m_128469_("Mirror")) : null;
        if (mirror != null) {
            tooltip.add(Component.m_237110_("tooltip.velneno.link",
                    mirror.m_122646_().m_123341_(), mirror.m_122646_().m_123342_(), mirror.m_122646_().m_123343_(),
                    mirror.m_122640_().m_135782_().toString()));
        }
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is created on first request and then reused by this extension.
                if (renderer == null) {
                    renderer = new RedcrystalItemRenderer();
                }
                return renderer;
            }
        });
    }
}
