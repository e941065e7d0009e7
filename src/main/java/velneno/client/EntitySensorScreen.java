/*
 * Shows the entity sensor's container screen, which takes its labels and checkbox visibility from
 * the item in menu slot 0. Each tick, refresh re-reads that item's tag and the mode it finds picks
 * the visible checkboxes. Each checkbox shows a menu data value and, when clicked, sends its index
 * to the server as a button id. The background pass draws the heading and the row labels.
 */
package velneno.client;

import velneno.content.EntityEyeItem;
import velneno.content.EntitySensorMenu;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.client.LegacyGui;

public class EntitySensorScreen extends AbstractContainerScreen<EntitySensorMenu> {
    private static final ResourceLocation TEXTURE = LegacyControls.texture("entity_signal");
    private Button adults, children, specific;
    /**
     * Only one of these can be true after refresh, because ages is set only when the player flag
     * is absent.
     */
    private boolean ages, player;
    private Component target = Component.m_237119_();

    public EntitySensorScreen(EntitySensorMenu menu, Inventory inv, Component title) { super(menu, inv, title); }
    /**
     * Sends the button id, with this menu's container id, through the client game mode so the
     * server-side menu can act on it.
     */
    private void send(int id) { f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, id); }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The ticked state is read from menu data each render, so the boxes follow server-side
        // changes without local state.
        adults = m_142416_(LegacyControls.checkbox(f_97735_ + 40, f_97736_ + 55, TEXTURE, () -> f_97732_.value(0) == 1, b -> send(0)));
        children = m_142416_(LegacyControls.checkbox(f_97735_ + 40, f_97736_ + 65, TEXTURE, () -> f_97732_.value(1) == 1, b -> send(1)));
        // This sits between the other two rows, but it is never shown together with them, because
        // ages and player are never both true.
        specific = m_142416_(LegacyControls.checkbox(f_97735_ + 40, f_97736_ + 60, TEXTURE, () -> f_97732_.value(2) == 1, b -> send(2)));
        refresh();
    }

    private void refresh() {
        // Every field is reset before the tag is read, so an empty or unlinked eye leaves no
        // checkboxes and a blank heading.
        ItemStack eye = f_97732_.m_38853_(0).m_7993_();
        ages = false;
        player = false;
        target = Component.m_237119_();
        if (EntityEyeItem.linked(eye)) {
            var tag = eye.m_41783_();
            player = tag.m_128403_("Player");
            if (player) target = Component.m_237113_(tag.m_128461_("PlayerName"));
            else {
                // An unregistered type id returns null, which keeps the target blank and hides the
                // age checkboxes.
                var type = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.m_135820_(tag.m_128461_("EntityType")));
                if (type != null) { target = type.m_20676_(); ages = tag.m_128471_("HasAge"); }
            }
        }
        adults.f_93624_ = children.f_93624_ = ages;
        specific.f_93624_ = player;
    }

    @Override
    protected void m_181908_() { super.m_181908_(); refresh(); }
    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mx, int my) {
        LegacyGui.blit(g, TEXTURE, f_97735_, f_97736_, 0, 0, 176, 166);
        // The heading is a generic "players" label in player mode, otherwise the entity type's
        // name, at 0.75 scale.
        LegacyControls.text(g, player ? Component.m_237115_("Velneno.gui.entitySignal.players") : target, f_97735_ + 42, f_97736_ + 36, 0.75f, 0x00aaaa, true);
        if (ages) { LegacyControls.text(g, Component.m_237115_("Velneno.gui.entitySignal.includeAdults"), f_97735_ + 53, f_97736_ + 57, 0.75f, 0xffffff, true); LegacyControls.text(g, Component.m_237115_("Velneno.gui.entitySignal.includeChildren"), f_97735_ + 53, f_97736_ + 67, 0.75f, 0xffffff, true); }
        if (player) { LegacyControls.text(g, Component.m_237115_("Velneno.gui.entitySignal.specificPlayer.1"), f_97735_ + 53, f_97736_ + 57, 0.75f, 0xffffff, true); LegacyControls.text(g, Component.m_237110_("Velneno.gui.entitySignal.specificPlayer.2", ChatFormatting.AQUA + target.getString() + ChatFormatting.GRAY), f_97735_ + 53, f_97736_ + 67, 0.75f, 0xffffff, true); }
    }
    /**
     * Left empty so the default title and inventory labels are not drawn.
     */
    @Override protected void m_280003_(GuiGraphics g, int mx, int my) {}
    @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) { m_280273_(g); super.m_88315_(g, mx, my, pt); m_280072_(g, mx, my); }
}
