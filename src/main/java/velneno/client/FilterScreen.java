/*
 * Builds the client screen for editing an item filter. At init it picks a blacklist or whitelist
 * texture once and adds three option checkboxes plus a name box. Each checkbox click goes to the
 * server as a container button click, and each name edit goes through FilterNetwork.rename.
 * Checkbox state, per-slot counts and the owner highlight are read from the menu's synced values
 * on every frame. Keyboard and right-click handling keep typing inside the name box from reaching
 * the container's own handling.
 */
package velneno.client;

import velneno.content.FilterMenu;
import velneno.content.FilterNetwork;
import velneno.content.ItemFilter;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import org.lwjgl.glfw.GLFW;

import tc4revival.client.LegacyGui;

public class FilterScreen extends AbstractContainerScreen<FilterMenu>
{
	private EditBox name;
	private ResourceLocation texture;
	
	public FilterScreen(FilterMenu menu, Inventory inv, Component title)
	{
		super(menu, inv, title);
		// Height matches the 176x180 background drawn in m_7286_.
		f_97727_ = 180;
	}
	
	@Override
	protected void m_7856_()
	{
		super.m_7856_();
		// Chosen once at init, so the background and all three checkboxes share the texture that
		// fits the menu's blacklist flag.
		texture = LegacyControls.texture(f_97732_.blacklist() ? "runic_blacklist" : "runic_whitelist");
		for(int j = 0; j < 3; ++j)
			{
				// Copies the loop index into an effectively final local so each lambda keeps its
				// own option, 0 to 2, which is also the button id sent on click.
				int option = j;
				// option 0 is shown checked when value 9 is off; the others when their value is on
				m_142416_(LegacyControls.checkbox(f_97735_ + 80, f_97736_ + 18 + j * 10, texture,
					() -> option == 0 ? f_97732_.value(9) == 0 : f_97732_.value(option + 9) == 1,
					x -> f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, option)));
			}
		name = new LegacyEditBox(f_96547_, f_97735_ + 81, f_97736_ + 59, 100, 16, Component.m_237115_("Velneno.gui.filter.byName"));
		name.m_94199_(ItemFilter.MAX_NAME);
		// The initial name is set before the responder is attached, so filling the box does not
		// send a rename.
		name.m_94144_(f_97732_.name());
		name.m_94151_(x ->
		{
			// Runs on every change, so each keystroke updates the menu and sends a rename.
			f_97732_.initialName(x);
			FilterNetwork.rename(f_97732_.f_38840_, x);
		});
		m_142416_(name);
	}
	
	@Override
	protected void m_181908_()
	{
		super.m_181908_();
		name.m_94120_();
	}
	
	@Override
	public boolean m_7933_(int key, int scans, int modifiers)
	{
		// While the box has focus, every key except escape is handled by the box and consumed.
		if(key != GLFW.GLFW_KEY_ESCAPE && name.m_93696_())
		{
			name.m_7933_(key, scans, modifiers);
			return true;
		}
		return super.m_7933_(key, scans, modifiers);
	}
	
	@Override
	public boolean m_6375_(double x, double y, int button)
	{
		if(button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && name.m_5953_(x, y))
		{
			// Setting the empty string fires the responder, so clearing also sends an empty name.
			name.m_94144_("");
			return true;
		}
		else return super.m_6375_(x, y, button);
	}
	
	@Override
	protected void m_7286_(GuiGraphics graphics, float ticks, int mouseX, int mouseY)
	{
		LegacyGui.blit(graphics, texture, f_97735_, f_97736_, 0, 0, 176, 180);
		// Highlights the owner's slot in the row at y 155 when it is one of the first nine; slot 3
		// lands at x offset 61, and only slot 8 uses an 18-wide strip.
		if(f_97732_.ownerSlot() < 9) LegacyGui.blit(graphics, texture, f_97735_ + 7 + f_97732_.ownerSlot() * 18, f_97736_ + 155, 0, 180, f_97732_.ownerSlot() == 8 ? 18 : 17, 18);
		String[] key = { "ignoreQuantity", "ignoreMetadata", "ignoreNBT" };
		// White labels on the blacklist texture, black on the whitelist one.
		int color = f_97732_.blacklist() ? 0xffffff : 0;
		for(int i = 0; i < 3; ++i)
			LegacyControls.text(graphics, Component.m_237115_("Velneno.gui.filter." + key[i]), f_97735_ + 91, f_97736_ + 20 + i * 10, 0.75F, color);
		LegacyControls.text(graphics, Component.m_237115_("Velneno.gui.filter.byName"), f_97735_ + 81, f_97736_ + 50, 0.75F, color);
	}
	
	@Override
	protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY)
	{
		// Counts are shown only when value 9 is 1, which is when option 0's checkbox is unchecked;
		// values 0 to 8 belong to the first nine slots.
		if(f_97732_.value(9) == 1)
			for(int i = 0; i < 9; ++i)
				if(f_97732_.m_38853_(i).m_6657_())
				{
					Slot s = f_97732_.m_38853_(i);
					graphics.m_280168_().m_85836_();
					// Anchors at the slot's lower right, at z 200 so the text draws above the
					// item; after the half scale, drawing at minus the text width right-aligns it
					// to that anchor.
					graphics.m_280168_().m_252880_(s.f_40220_ + 17F, s.f_40221_ + 11F, 200F);
					graphics.m_280168_().m_85841_(0.5F, 0.5F, 1F);
					String text = "" + f_97732_.value(i);
					graphics.m_280056_(f_96547_, text, -f_96547_.m_92895_(text), 0, 0xffffff, true);
					graphics.m_280168_().m_85849_();
				}
	}
	
	@Override
	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float ticks)
	{
		m_280273_(graphics);
		super.m_88315_(graphics, mouseX, mouseY, ticks);
		m_280072_(graphics, mouseX, mouseY);
		if(name.m_5953_(mouseX, mouseY))
		{
			// Splits on a real newline or on the two characters backslash and n, so translations
			// may use either.
			List<FormattedCharSequence> lines = Arrays.stream(Component.m_237115_("Velneno.gui.filter.textFilterTooltip").getString().split("\\\\n|\\n"))
				.map(line -> Component.m_237113_(line).m_7532_()).toList();
			graphics.m_280168_().m_85836_();
			graphics.m_280168_().m_252880_(f_97735_, f_97736_, 0F);
			graphics.m_280168_().m_85841_(0.75F, 0.75F, 1F);
			// Coordinates are converted into the translated, 0.75-scaled space; with mouseX at
			// leftPos+100 the x is (100-20)/0.75 = 106, which is 80 pixels on screen, 20 left of
			// the cursor.
			graphics.m_280245_(f_96547_, lines, (int) ((mouseX - f_97735_ - 20) / 0.75F), (int) ((mouseY - f_97736_ + 20) / 0.75F));
			graphics.m_280168_().m_85849_();
		}
	}
}
