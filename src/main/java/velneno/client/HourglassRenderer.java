package velneno.client;

import velneno.content.Content;
import velneno.content.HourglassBlock;
import velneno.content.HourglassBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws an hourglass block entity with draw, turned to the block's FACING.
 */
public final class HourglassRenderer implements BlockEntityRenderer<HourglassBlockEntity> {
    /** Ticks a flip takes to turn the glass over. */
    private static final float TURN_TICKS = 5.0F;

    public HourglassRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(HourglassBlockEntity tile, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        pose.m_85836_();
        // Moves to the block's middle first, so the turn to FACING happens about the centre.
        pose.m_85837_(.5, .5, .5);
        pose.m_252781_(Axis.f_252436_.m_252977_(90 - tile.m_58900_().m_61143_(HourglassBlock.FACING).m_122435_()));
        // Progress is elapsed over target. sinceFlip counts ticks since clientFlipTime, with the
        // partial tick added for smooth turning.
        draw(pose, buffers, light, overlay, tile.m_58900_().m_60713_(Content.MAGIC_HOURGLASS.get()),
                (float) tile.timer.elapsed() / tile.timer.target(), tile.timer.flipped(),
                tile.levelTime() - tile.clientFlipTime + partial);
        // Pops the push at the start of m_6922_.
        pose.m_85849_();
    }

    /**
     * Draws the hourglass centred on the pose: its sand has run through by the given share, the glass stands upside
     * down when flipped and turns over during the ticks after a flip.
     */
    public static void draw(PoseStack pose, MultiBufferSource buffers, int light, int overlay, boolean magic,
                            float progress, boolean flipped, float sinceFlip) {
        // For TURN_TICKS after a flip the glass lags up to 180 degrees behind its resting angle.
        // Flipped, with sinceFlip 2.5, it stands at 180 - 90 = 90. From 5 ticks on it rests at 180
        // or 0.
        float turn = (flipped ? 180 : 0) - 180 * Math.max(0, 1 - sinceFlip / TURN_TICKS);
        pose.m_85836_();
        // The model is drawn at half size about the centre.
        pose.m_85841_(.5F, .5F, .5F);
        pose.m_252781_(Axis.f_252529_.m_252977_(turn));
        ResourceLocation texture = new ResourceLocation("velneno", "textures/models/" + (magic ? "magic_hourglass" : "hourglass") + ".png");
        VertexConsumer buffer = buffers.m_6299_(RenderType.m_110458_(texture));
        ExternalObj.HOURGLASS.draw(pose, buffer, light, overlay, 1, 1, "frame", "glass");
        // The bulb on top of the model holds the sand yet to run, or the sand run through when upside down
        sand(pose, buffer, light, overlay, "sand_top", flipped ? progress : 1 - progress);
        // The two amounts always add up to 1, so the sand only moves from one bulb to the other.
        sand(pose, buffer, light, overlay, "sand_bottom", flipped ? 1 - progress : progress);
        pose.m_85849_();
    }

    /**
     * Scales the named group's height by the amount, capped at 1. An amount of zero or less draws
     * nothing.
     */
    private static void sand(PoseStack pose, VertexConsumer buffer, int light, int overlay, String group, float amount) {
        if (amount <= 0) return;
        pose.m_85836_();
        pose.m_85841_(1F, Math.min(1F, amount), 1F);
        ExternalObj.HOURGLASS.draw(pose, buffer, light, overlay, 1, 1, group);
        pose.m_85849_();
    }
}
