/*
 * Handles a crafting-focus key press on the server: after throttling, it makes sure the held
 * casting wand carries a crafting focus, swapping one in if needed, then casts it to open the
 * crafting menu. press is the entry point; swapInventory scans the player's inventory slots first
 * and curios slots second, passing pouch stacks to fromPouch. Wherever a focus is taken from, the
 * wand's previous focus is copied into that slot. Only focuses with the transposing upgrade are
 * eligible for swapping.
 */
package velneno.content;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import tc4revival.content.CastingWandItem;
import tc4revival.content.FocusPouchItem;
import tc4revival.content.WandFocusItem;
import tc4revival.content.WandParts;

public final class CraftingFocusKey {
    /**
     * Game time of each player's last accepted press; weak keys let entries drop once a player
     * object is no longer referenced.
     */
    private static final Map<ServerPlayer, Long> LAST = new WeakHashMap<>();

    public static void press(ServerPlayer player) {
        if (!player.m_6084_() || player.m_5833_() || player.f_36096_ != player.f_36095_) return;
        long now = player.m_9236_().m_46467_();
        // Presses under 5 ticks after the last accepted one are dropped without updating the time,
        // e.g. last at 100, a press at 103 is ignored and one at 105 is accepted.
        if (LAST.containsKey(player) && now - LAST.get(player) < 5) return;
        LAST.put(player, now);
        ItemStack wand = player.m_21205_();
        if (!(wand.m_41720_() instanceof CastingWandItem) || WandParts.sceptre(wand.m_41783_())) return;
        // May be an empty stack, in which case the empty stack is what gets copied into the source
        // slot.
        ItemStack attached = WandFocusItem.attached(wand);
        if (!(attached.m_41720_() instanceof CraftingFocusItem)) {
            ItemStack replacement = swapInventory(player, attached);
            if (replacement.m_41619_()) return;
            WandFocusItem.attach(wand, replacement);
            // Marks the inventory changed and broadcasts menu changes so the client sees the swap.
            player.m_150109_().m_6596_();
            player.f_36095_.m_38946_();
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11672_, SoundSource.PLAYERS, 0.3F, 0.9F);
        }
        // Re-read after a possible attach so the cast uses the focus now on the wand; the null hit
        // result is accepted because cast never reads it.
        ItemStack focus = WandFocusItem.attached(wand);
        if (focus.m_41720_() instanceof CraftingFocusItem item) item.cast(wand, player.m_9236_(), player, InteractionHand.MAIN_HAND, null);
    }

    private static ItemStack fromPouch(ItemStack pouch, ItemStack old) {
        if (!(pouch.m_41720_() instanceof FocusPouchItem)) return ItemStack.f_41583_;
        NonNullList<ItemStack> inventory = FocusPouchItem.contents(pouch);
        // The first transposing focus in pouch order wins, and the pouch is saved with the old
        // focus in its place.
        for (int i = 0; i < inventory.size(); i++) if (CraftingFocusItem.has(inventory.get(i), "transposing")) {
            ItemStack result = inventory.get(i).m_41777_();
            inventory.set(i, old.m_41777_());
            FocusPouchItem.save(pouch, inventory);
            return result;
        }
        return ItemStack.f_41583_;
    }

    private static ItemStack swapInventory(ServerPlayer player, ItemStack old) {
        Inventory inventory = player.m_150109_();
        // At each slot a transposing focus taken directly wins before that slot is tried as a
        // pouch.
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (CraftingFocusItem.has(stack, "transposing")) {
                ItemStack result = stack.m_41777_();
                inventory.m_6836_(i, old.m_41777_());
                return result;
            }
            ItemStack result = fromPouch(stack, old);
            if (!result.m_41619_()) return result;
        }
        // Curios are searched only when the main inventory found nothing; fromPouch edits a copy,
        // which is written back only on success.
        var curios = top.theillusivec4.curios.api.CuriosApi.getCuriosInventory(player).resolve();
        if (curios.isPresent()) for (var slots : curios.get().getCurios().values()) {
            var stacks = slots.getStacks();
            for (int i = 0; i < stacks.getSlots(); i++) {
                ItemStack copy = stacks.getStackInSlot(i).m_41777_();
                ItemStack result = fromPouch(copy, old);
                if (!result.m_41619_()) {
                    stacks.setStackInSlot(i, copy);
                    return result;
                }
            }
        }
        // Empty means no transposing focus was found anywhere, and press then returns without
        // touching the wand.
        return ItemStack.f_41583_;
    }

    private CraftingFocusKey() {}
}
