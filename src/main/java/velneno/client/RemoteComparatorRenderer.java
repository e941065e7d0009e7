/*
 * Renders the remote comparator block entity. The base model is turned to the block's FACING and
 * textured by whether an item is stored and whether the tile reports visual power. Any stored item
 * is then drawn bobbing and spinning above it in a separate pose push. The static draw picks the
 * texture and can be called without a tile.
 */
package velneno.client;

import velneno.content.RemoteComparatorBlock;
import velneno.content.RemoteComparatorBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;

public final class RemoteComparatorRenderer implements BlockEntityRenderer<RemoteComparatorBlockEntity> {
    public RemoteComparatorRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(RemoteComparatorBlockEntity tile, float partial, PoseStack pose, MultiBufferSource buffers,
                        int light, int overlay) {
        pose.m_85836_();
        pose.m_85837_(.5, 0, .5);
        // Turns about the vertical by 90 degrees minus the FACING angle, so the model follows the
        // block's direction.
        pose.m_252781_(Axis.f_252436_.m_252977_(90 - tile.m_58900_().
                m_61143_(RemoteComparatorBlock.FACING).m_122435_()));

        draw(pose, buffers, light, overlay, !tile.stored(0).m_41619_(), tile.visuallyPowered());

        pose.m_85849_();

        // The item is drawn after the pop, so it stays centred but does not turn with the base.
        if (!tile.stored(0).m_41619_()) {
            // With no level the clock falls back to 0, and only partial advances it.
            long gameTime = tile.m_58904_() == null ? 0 : tile.m_58904_().m_46467_();
            float time = gameTime + partial;
            pose.m_85836_();
            // Bobs between .31 and .39 blocks high, one cycle about every 126 ticks (2π / .05),
            // and spins 2 degrees per tick, a full turn every 180 ticks.
            pose.m_85837_(.5, .35 + Math.sin(time * .05) * .04, .5);
            pose.m_85841_(.35f, .35f, .35f);
            pose.m_252781_(Axis.f_252436_.m_252977_(time * 2));
            Minecraft.m_91087_().m_91291_().m_269128_(tile.stored(0),
                    ItemDisplayContext.GROUND, light, overlay, pose, buffers, tile.m_58904_(), 0);
            pose.m_85849_();
        }
    }

    public static void draw(PoseStack pose, MultiBufferSource buffers, int light, int overlay, boolean reading,
                           boolean powered) {
        pose.m_85841_(.5f, .5f, .5f);
        // Not reading gives comparator.png whatever powered is; reading gives
        // comparatorreading.png when unpowered and comparatorsignaling.png when powered.
        ResourceLocation texture = new ResourceLocation("velneno", "textures/models/comparator" +
                (reading ? powered ? "signaling" : "reading" : "") + ".png");
        ExternalObj.COMPARATOR.drawAll(pose, buffers.m_6299_(RenderType.m_110458_(texture)),
                light, overlay);
    }
}
