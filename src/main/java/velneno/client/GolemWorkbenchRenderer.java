/*
 * Renders each installed workbench upgrade as a flat item on one of the four side faces of the
 * block.
 */
package velneno.client;

import velneno.content.Content;
import velneno.content.GolemWorkbenchBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.RegistryObject;

public final class GolemWorkbenchRenderer implements BlockEntityRenderer<GolemWorkbenchBlockEntity>
{
	public GolemWorkbenchRenderer(BlockEntityRendererProvider.Context context)
	{
	}
	
	@Override
	public void m_6922_(GolemWorkbenchBlockEntity tile, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay)
	{
		for(int slot = 0; slot < 4; ++slot)
		{
			// An upgrade id with no registered item leaves that face empty.
			RegistryObject<Item> item = Content.WORKBENCH_UPGRADES.get(tile.upgrade(slot));
			if(item != null)
			{
				// Data values 2 to 5 are the four horizontal directions, one per upgrade slot.
				Direction face = Direction.m_122376_(slot + 2);
				pose.m_85836_();
				// 0.502 puts the item just outside the face; for north z becomes 0.5 - 0.502 =
				// -0.002.
				pose.m_85837_(0.5D + 0.502D * face.m_122429_(), 0.375D, 0.5D + 0.502D * face.m_122431_());
				// Turns the item by the face's yaw so it points outward from that side.
				pose.m_252781_(Axis.f_252436_.m_252977_(180 - face.m_122435_()));
				pose.m_85841_(0.375F, 0.375F, 0.375F);
				// The slot index is the render seed.
				Minecraft.m_91087_().m_91291_().m_269128_(new ItemStack(item.get()), ItemDisplayContext.FIXED, light, overlay,
					pose, buffers, tile.m_58904_(), slot);
				pose.m_85849_();
			}
		}
	}
}
