/*
 * Draws the spinning brain model on the golem taskmaster and inhibitor blocks, choosing the
 * entropy or order texture once in the constructor.
 */
package velneno.client;

import velneno.content.GolemInhibitorBlockEntity;
import velneno.content.GolemTaskmasterBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class GolemDeviceRenderer<T extends BlockEntity> implements BlockEntityRenderer<T>
{
	private final InventariumRenderer brain = new InventariumRenderer(null);
	private final ResourceLocation texture;
	
	public GolemDeviceRenderer(boolean entropy)
	{
		// The flag selects between the two brain textures for the whole renderer's life.
		texture = new ResourceLocation("velneno:textures/models/brain_" + (entropy ? "entropy" : "order") + ".png");
	}
	
	@Override
	public void m_6922_(T device, float ticks, PoseStack pose, MultiBufferSource buffers, int light, int overlay)
	{
		// Without a level the time stays 0; otherwise game time wraps every 10800 ticks, so 21605
		// with partial tick 0.5 gives 5.5.
		float time = !device.m_58898_() ? 0F : device.m_58904_().m_46467_() % 10800L + ticks;
		// Any block entity other than these two types counts as inactive.
		boolean active = device instanceof GolemTaskmasterBlockEntity master ? master.active() : device instanceof GolemInhibitorBlockEntity inhibitor && inhibitor.active();
		brain.draw(time, device.m_58898_() && active, texture, 0.2F, pose, buffers, light, overlay);
	}
}
