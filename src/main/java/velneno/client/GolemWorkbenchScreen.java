/*
 * Draws the golem workbench GUI with a page selector that appears only when there is more than one
 * page, and sends page changes as button clicks.
 */
package velneno.client;

import velneno.content.GolemWorkbenchMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import tc4revival.client.LegacyGui;

public class GolemWorkbenchScreen extends AbstractContainerScreen<GolemWorkbenchMenu>
{
	private static final ResourceLocation TEXTURE = LegacyControls.texture("golem_workbench");
	
	public GolemWorkbenchScreen(GolemWorkbenchMenu menu, Inventory inv, Component title)
	{
		super(menu, inv, title);
		// Height matches the 176x205 background.
		f_97727_ = 205;
	}
	
	@Override
	protected void m_7286_(GuiGraphics graphics, float ticks, int mouseX, int mouseY)
	{
		LegacyGui.blit(graphics, TEXTURE, f_97735_, f_97736_, 0, 0, 176, 205);
		// Extra overlay shown whenever value 3 is nonzero.
		if(f_97732_.value(3) != 0) LegacyGui.blit(graphics, TEXTURE, f_97735_ + 7, f_97736_ + 85, 184, 85, 17, 17);
		// Value 1 is the page count and value 0 the current page, zero-based.
		if(f_97732_.value(1) > 1)
		{
			for(int i = 0; i < 2; ++i)
				LegacyGui.blit(graphics, TEXTURE, f_97735_ + 64 + i * 24, f_97736_ + 68, i * 24, m_6774_(64 + i * 24, 68, 24, 8, mouseX, mouseY) ? 218 : 236, 24, 8);
			LegacyControls.centered(graphics, Component.m_237113_("" + (f_97732_.value(0) + 1) + "/" + f_97732_.value(1)), f_97735_ + 120, f_97736_ + 70, 0.5F, 0xffffff);
		}
	}
	
	@Override
	public boolean m_6375_(double x, double y, int button)
	{
		// Left or right button in the 48x8 arrow area; the left half steps back.
		if((button == 0 || button == 1) && f_97732_.value(1) > 1 && m_6774_(64, 68, 48, 8, x, y))
		{
			// Wraps around the ends, so page 0 of 3 going left gives floorMod(-1, 3) = 2.
			int next = Math.floorMod(f_97732_.value(0) + (x < f_97735_ + 88 ? -1 : 1), f_97732_.value(1));
			f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, next);
			return true;
		}
		else return super.m_6375_(x, y, button);
	}
	
	@Override
	protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY)
	{
	}
	
	@Override
	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float ticks)
	{
		m_280273_(graphics);
		super.m_88315_(graphics, mouseX, mouseY, ticks);
		m_280072_(graphics, mouseX, mouseY);
	}
}
