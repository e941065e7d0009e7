/*
 * Client screen for the greedy chest, with two layouts chosen by the menu's configuration flag.
 * The chest layout draws a plain container background and default labels. The config layout adds
 * six side toggles, a mode button and a quantity box. The quantity box is refreshed each tick from
 * synced values 6 to 8, and user edits go back through FilterNetwork.greedyQuantity. All buttons
 * send container button ids through send.
 */
package velneno.client;

import velneno.content.FilterItem;
import velneno.content.FilterNetwork;
import velneno.content.GreedyChestMenu;
import velneno.content.ItemFilter;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

import tc4revival.client.LegacyGui;

public class GreedyChestScreen extends AbstractContainerScreen<GreedyChestMenu>
{
	private static final ResourceLocation
		CONFIG = LegacyControls.texture("greedy_chest"),
		CHEST = new ResourceLocation("minecraft:textures/gui/container/generic_54.png");
	private EditBox quantity;
	
	public GreedyChestScreen(GreedyChestMenu menu, Inventory inv, Component title)
	{
		super(menu, inv, title);
		// Both layouts put the inventory label 94 pixels above the bottom.
		this.f_97727_ = menu.configuration ? 166 : 168;
		this.f_97731_ = this.f_97727_ - 94;
	}
	
	/**
	 * Sends an id as a container button click: 0 to 5 toggle sides, and 6 or 14 change the mode.
	 */
	private void send(int id)
	{
		f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, id);
	}
	
	@Override
	protected void m_7856_()
	{
		super.m_7856_();
		// The chest layout adds no widgets, so quantity stays null; the tick and key handlers
		// check for that.
		if(!f_97732_.configuration) return;
		for(int i = 0; i < 6; ++i)
		{
			int side = i;
			// Sides 0, 3 and 5 sit in the right column; sides 0 and 1 sit on the lowest row, 2 and
			// 3 on the top row, and 4 and 5 in the middle.
			int x = i == 0 || i == 3 || i == 5 ? 50 : 5;
			int y = i < 2 ? 65 : i < 4 ? 45 : 55;
			m_142416_(LegacyControls.checkbox(f_97735_ + x, f_97736_ + y, CONFIG,
				() -> f_97732_.value(side) != 0, b -> send(side)));
		}
		m_142416_(LegacyControls.small(f_97735_, f_97736_ + 10, 95, 15, () -> Component.m_237115_("gui.velneno.greedy.mode." + f_97732_.value(6)),
			b -> send(b ? 14 : 6)));
		quantity = new LegacyEditBox(f_96547_, f_97735_ + 102, f_97736_ + 11, 38, 16, Component.m_237115_(
			"Velneno.gui.greedyChest.quantityResult.open"));
		quantity.m_94199_(5);
		quantity.m_94202_(0xffffff);
		// Modes 0 and 1 take a percentage with up to two decimals, such as "12.50"; other modes
		// take up to five digits. Empty input is always allowed.
		quantity.m_94153_(x -> x.isEmpty() || x.matches(f_97732_.value(6) < 2 ? "[0-9]{0,3}([.][0-9]{0,2})?" : "[0-9]{0,5}"));
		quantity.m_94151_(x ->
		{
			// Sends only while focused, so values set by the tick refresh are not sent back; input
			// that will not parse, such as ".", is dropped.
			if(!quantity.m_93696_() || x.isBlank()) return;
			try { FilterNetwork.greedyQuantity(f_97732_.f_38840_, f_97732_.value(6), Double.parseDouble(x)); }
			catch(NumberFormatException ignore) {}
		});
		m_142416_(quantity);
	}
	
	/**
	 * -1 forces the first tick to fill the box.
	 */
	private int lastMode = -1;
	private int lastValue = -1;
	
	@Override
	protected void m_181908_()
	{
		super.m_181908_();
		if(quantity == null) return;
		quantity.m_94120_();
		int mode = f_97732_.value(6);
		// Percentage modes read value 7, in hundredths; other modes read value 8.
		int value = f_97732_.value(mode < 2 ? 7 : 8);
		// Refreshes on a mode change, or on a value change only while the user is not typing.
		if(mode != lastMode || (value != lastValue && !quantity.m_93696_()))
		{
			// Value 1250 in a percentage mode shows as "12.50".
			quantity.m_94144_(mode < 2 ? String.format(Locale.ROOT, "%.2f", value / 100D) : Integer.toString(value));
			lastMode = mode;
			lastValue = value;
		}
	}
	
	@Override
	public boolean m_7933_(int key, int scans, int modifiers)
	{
		// While the box has focus, keys other than escape stay in it.
		if(quantity != null && quantity.m_93696_() && key != GLFW.GLFW_KEY_ESCAPE)
		{
			quantity.m_7933_(key, scans, modifiers);
			return true;
		}
		return super.m_7933_(key, scans, modifiers);
	}
	
	@Override
	protected void m_7286_(GuiGraphics graphics, float ticks, int mouseX, int mouseY)
	{
		if(f_97732_.configuration) LegacyGui.blit(graphics, CONFIG, f_97735_, f_97736_, 0, 0, 176, 166);
		else
		{
			// Joins the top 71 rows of the vanilla chest texture with its bottom 96 rows, starting
			// at row 126, for a total height of 167.
			LegacyGui.blit(graphics, CHEST, f_97735_, f_97736_, 0, 0, 176, 71);
			LegacyGui.blit(graphics, CHEST, f_97735_, f_97736_ + 71, 0, 126, 176, 96);
		}
	}
	
	@Override
	protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY)
	{
		if(!f_97732_.configuration)
		{
			// The chest layout keeps the default title and inventory labels.
			super.m_280003_(graphics, mouseX, mouseY);
			return;
		}
		LegacyControls.text(graphics, Component.m_237115_("Velneno.gui.greedyChest.mode.name"), 2, 1, 0.75F, 0xffffff);
		LegacyControls.text(graphics, Component.m_237115_("Velneno.gui.greedyChest.dir.name"), 2, 32, 0.75F, 0xffffff);
		for(int i = 0; i < 6; ++i)
		{
			// Labels sit 12 pixels right of and 1 below their checkboxes; the D, U, N, S, W, E
			// keys follow side order 0 to 5.
			int sx = i == 0 || i == 3 || i == 5 ? 62 : 17;
			int sy = i < 2 ? 66 : i < 4 ? 46 : 56;
			LegacyControls.text(graphics, Component.m_237115_("Velneno.gui.greedyChest.dir." + new String[] { "D", "U", "N", "S", "W", "E" }[i]),
				sx, sy, 0.75F, 0xffffff);
		}
		if(f_97732_.value(6) < 2) LegacyControls.text(graphics, Component.m_237113_("%"), 133, 14, 0.75F, 0xffffff);
		// Slot 27 holds the filter, and the quantity meaning is shown only when that filter uses
		// counts.
		ItemStack filter = f_97732_.m_38853_(27).m_7993_();
		if(filter.m_41720_() instanceof FilterItem item && ItemFilter.load(filter).useCount)
		{
			// The meaning depends on mode and filter type; for example mode 2 with a whitelist
			// reads "limit" and with a blacklist "override".
			String meaning = switch(f_97732_.value(6))
				{
					case 2 -> item.blacklist ? "override" : "limit";
					case 3 -> item.blacklist ? "leave" : "override";
					default -> item.blacklist ? "leave" : "limit";
				};
			LegacyControls.text(graphics, Component.m_237115_("Velneno.gui.greedyChest.quantityResult.open"),
				120, 54, 0.525F, 0xffffff);
			LegacyControls.text(graphics, Component.m_237115_("Velneno.gui.greedyChest.quantityResult." + meaning),
				120, 60, 0.525F, 0xffffff);
		}
	}
	
	@Override
	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float ticks)
	{
		m_280273_(graphics);
		super.m_88315_(graphics, mouseX, mouseY, ticks);
		m_280072_(graphics, mouseX, mouseY);
	}
}
