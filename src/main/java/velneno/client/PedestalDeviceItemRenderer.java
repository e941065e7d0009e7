/*
 * Draws held and inventory copies of pedestal device items by rendering the block's default state
 * model and then feeding a freshly built block entity to the matching block entity renderer. The
 * scribe gets its own scaled pose; the other devices use the incoming pose unchanged. The four
 * renderers are built once per instance and reused on every call.
 */
package velneno.client;

import velneno.content.GolemInhibitorBlock;
import velneno.content.GolemInhibitorBlockEntity;
import velneno.content.GolemTaskmasterBlock;
import velneno.content.GolemTaskmasterBlockEntity;
import velneno.content.PedestalDeviceItem;
import velneno.content.RequisitionTomeBlock;
import velneno.content.RequisitionTomeBlockEntity;
import velneno.content.UnseenScribeBlock;
import velneno.content.UnseenScribeBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class PedestalDeviceItemRenderer extends BlockEntityWithoutLevelRenderer {
    /**
     * The taskmaster and inhibitor share one renderer class and differ only by this flag.
     */
    private final GolemDeviceRenderer<BlockEntity> order = new GolemDeviceRenderer<>(false);
    private final GolemDeviceRenderer<BlockEntity> entropy = new GolemDeviceRenderer<>(true);
    private final RequisitionTomeRenderer book = new RequisitionTomeRenderer(null);
    private final UnseenScribeRenderer scribe = new UnseenScribeRenderer(null);

    public PedestalDeviceItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack, MultiBufferSource buffer, int combinedLight, int combinedOverlay) {
        // Stacks holding any other item draw nothing.
        if (!(stack.m_41720_() instanceof PedestalDeviceItem item)) return;
        // The block's default state is used, so the item always shows the same state whatever the
        // stack carries.
        final BlockState state = item.m_40614_().m_49966_();
        if (item.m_40614_() instanceof UnseenScribeBlock) {
            poseStack.m_85836_();
            // Scales by 0.98 about a pivot and then shifts down, for a net offset of 0.5 − 0.49 =
            // 0.01 sideways and 1.43 − 1.47 = −0.04 vertically.
            poseStack.m_85837_(0.5, 1.43, 0.5);
            poseStack.m_85841_(0.98F, 0.98F, 0.98F);
            poseStack.m_85837_(-0.5, -1.5, -0.5);
            Minecraft.m_91087_().m_91289_().m_110912_(state, poseStack, buffer, combinedLight, combinedOverlay);
            // A new block entity at the origin, with partial tick 0, is built on every call, so
            // only its default contents are drawn.
            scribe.m_6922_(new UnseenScribeBlockEntity(BlockPos.f_121853_, state), 0, poseStack, buffer, combinedLight, combinedOverlay);
            poseStack.m_85849_();
            return;
        }

        // Blocks matching none of the three checks below get only this model.
        Minecraft.m_91087_().m_91289_().m_110912_(state, poseStack, buffer, combinedLight, combinedOverlay);

        if (item.m_40614_() instanceof RequisitionTomeBlock)
            book.m_6922_(new RequisitionTomeBlockEntity(BlockPos.f_121853_, state), 0, poseStack, buffer, combinedLight, combinedOverlay);
        else if (item.m_40614_() instanceof GolemTaskmasterBlock)
            order.m_6922_(new GolemTaskmasterBlockEntity(BlockPos.f_121853_, state), 0, poseStack, buffer, combinedLight, combinedOverlay);
        else if (item.m_40614_() instanceof GolemInhibitorBlock)
            entropy.m_6922_(new GolemInhibitorBlockEntity(BlockPos.f_121853_, state), 0, poseStack, buffer, combinedLight, combinedOverlay);
    }
}
