/*
 * Renders the greedy chest as an item by drawing a single dummy block entity through the block
 * entity dispatcher.
 */
package velneno.client;

import velneno.content.Content;
import velneno.content.GreedyChestBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class GreedyChestItemRenderer extends BlockEntityWithoutLevelRenderer
{
	/**
	 * Made once when the renderer is constructed, at the origin with the block's default state,
	 * and reused for every stack.
	 */
	private final GreedyChestBlockEntity tile = new GreedyChestBlockEntity(BlockPos.f_121853_, Content.GREEDY_CHEST.get().m_49966_());
	
	public GreedyChestItemRenderer()
	{
		// Passes the client's block entity dispatcher and entity models to the base renderer.
		super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
	}
	
	@Override
	public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack pose, MultiBufferSource buffers, int light, int overlay)
	{
		// The stack and display context are ignored, so every greedy chest stack renders the same
		// way.
		Minecraft.m_91087_().m_167982_().m_112272_(tile, pose, buffers, light, overlay);
	}
}
