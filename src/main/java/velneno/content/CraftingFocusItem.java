/*
 * Defines a wand focus that, when cast from the main hand on the server, charges an ordo cost
 * through the wand and opens a PortableCraftingMenu bound to the player's selected hotbar slot.
 * Three upgrades under the velneno namespace change its behaviour: gratis removes the cost,
 * storage adds a stored-item count to the tooltip, and transposing makes the focus eligible for
 * swapping by CraftingFocusKey. The static has check is shared by the cost, the upgrade offer list
 * and the tooltip. Upgrades are offered only when not yet applied, and are approved only from
 * server-side research knowledge.
 */
package velneno.content;

import velneno.client.CraftingFocusOrnamentRenderer;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.network.NetworkHooks;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.CastingWandItem;
import tc4revival.content.FocusUpgrade;
import tc4revival.content.WandParts;
import tc4revival.research.KnowledgeSavedData;

import thaumcraft.api.wands.ItemFocusBasic;

public final class CraftingFocusItem extends ItemFocusBasic {
    /**
     * Returns false for any stack whose m_41720_ is not a CraftingFocusItem, so callers can pass
     * arbitrary inventory or pouch stacks; the key is looked up as "velneno:" plus the given name.
     */
    public static boolean has(ItemStack focus, String key) { return focus.m_41720_() instanceof CraftingFocusItem item && item.upgradeLevel(focus, FocusUpgrade.require("velneno:" + key).id) > 0; }
    @Override public int color(ItemStack focus) { return 0x4CC14C; }
    @Override public String sortingPrefix() { return "ACRAFT"; }
    @Override public String depthTexture() { return "velneno:item/crafting_focus_depth"; }
    @Override public String ornamentTexture() { return "velneno:item/crafting_focus_ornament_renderer"; }
    /**
     * The renderer is built on the first getCustomRenderer call and then reused by this extension
     * instance.
     */
    @Override public void initializeClient(Consumer<IClientItemExtensions> consumer) { consumer.accept(new IClientItemExtensions() { private BlockEntityWithoutLevelRenderer renderer; @Override public BlockEntityWithoutLevelRenderer getCustomRenderer() { if (renderer == null) renderer = new CraftingFocusOrnamentRenderer(); return renderer; } }); }
    /**
     * Example: without gratis the cost is 700 ordo; with gratis the map is empty, and cast then
     * skips charging entirely.
     */
    @Override public Map<Aspect, Integer> costs(ItemStack focus) { return has(focus, "gratis") ? Map.of() : Map.of(TCAspects.catalog().require("ordo"), 700); }
    /**
     * The rank argument is ignored; a focus already holding gratis is offered only storage and
     * transposing, and one holding all three gets an empty list.
     */
    @Override public List<FocusUpgrade> upgradesForRank(ItemStack focus, int rank) { return Stream.of("gratis", "storage", "transposing").filter(key -> !has(focus, key)).map(key -> FocusUpgrade.require("velneno:" + key)).toList(); }
    /**
     * Players that are not ServerPlayer always fail here, and a missing knowledge snapshot yields
     * false, so approval needs the server-side marker.
     */
    @Override public boolean canApplyUpgrade(ItemStack focus, Player player, FocusUpgrade upgrade, int rank) { return player instanceof ServerPlayer server && KnowledgeSavedData.get(server.f_8924_).snapshot(player.m_20148_()).map(knowledge -> knowledge.researchMarkers().contains("velneno:FOCUSCRAFTING_UPGRADE")).orElse(false); }

    @Override public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flags) {
        // The count is the size of the "Items" list (tag type 10) under "VelnenoCrafting"; a stack
        // with no tag shows 0.
        super.m_7373_(stack, level, lines, flags); if (has(stack, "storage")) lines.add(Component.m_237110_("tooltip.velneno.focus_stored", stack.m_41782_() ? stack.m_41783_().m_128469_("VelnenoCrafting").m_128437_("Items", 10).size() : 0));
    }

    @Override public InteractionResultHolder<ItemStack> cast(ItemStack wand, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        // Off-hand use, or a wand whose item is not a CastingWandItem, passes without doing
        // anything.
        if (hand != InteractionHand.MAIN_HAND || !(wand.m_41720_() instanceof CastingWandItem casting)) return InteractionResultHolder.m_19098_(wand);
        // Non-server players return here before any checks or charging, so only the server opens
        // the menu.
        if (!(player instanceof ServerPlayer server)) return InteractionResultHolder.m_19092_(wand, level.f_46443_);
        // Rejects when m_6084_ is false, m_5833_ is true, a container other than f_36095_ is open,
        // the main-hand stack is not this exact wand instance, or the wand is a sceptre.
        if (!player.m_6084_() || player.m_5833_() || player.f_36096_ != player.f_36095_ || player.m_21205_() != wand || WandParts.sceptre(wand.m_41783_())) return InteractionResultHolder.m_19100_(wand);
        Map<Aspect, Integer> openingCost = costs(attached(wand));
        // An empty cost skips consumeForPlayer; a failed consume aborts before any menu opens.
        if (!openingCost.isEmpty() && !casting.consumeForPlayer(wand, player, openingCost, false, false, true)) return InteractionResultHolder.m_19100_(wand);
        // The slot is read once and passed both to the server menu and into the buffer, so both
        // sides build the menu around the same slot.
        int slot = player.m_150109_().f_35977_;
        NetworkHooks.openScreen(server, new SimpleMenuProvider((id, inv, p) -> new PortableCraftingMenu(id, inv, slot), Component.m_237115_("item.velneno.crafting_focus")), buffer -> buffer.m_130130_(slot));
        return InteractionResultHolder.m_19092_(wand, level.f_46443_);
    }
}
