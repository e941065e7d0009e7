// Stand-in for Minecraft's AbstractContainerMenu: slots, clicks, data slots and the copy kept in step for the client.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>(); // slots
    public final int f_38840_; // containerId
    public AbstractContainerMenu remote; // the client's copy, kept in step by broadcastChanges
    private final MenuType<?> type;
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<ContainerData> data = new ArrayList<>();
    private final List<Integer> dataIndex = new ArrayList<>(), lastData = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> type, int id) {
        this.type = type;
        f_38840_ = id;
    }

    public MenuType<?> getType() { return type; }

    public abstract boolean m_6875_(Player player); // stillValid
    public abstract ItemStack m_7648_(Player player, int index); // quickMoveStack

    protected Slot m_38897_(Slot slot) { // addSlot
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        lastSlots.add(ItemStack.f_41583_);
        return slot;
    }

    protected void m_38884_(ContainerData values) { // addDataSlots
        for (int i = 0; i < values.m_6499_(); i++) {
            data.add(values);
            dataIndex.add(i);
            lastData.add(0);
        }
    }

    public Slot m_38853_(int index) { return f_38839_.get(index); } // getSlot
    public ItemStack m_142621_() { return carried; } // getCarried
    public void setCarried(ItemStack stack) { carried = stack; }
    public boolean m_6366_(Player player, int button) { return false; } // clickMenuButton
    public boolean m_5882_(ItemStack stack, Slot slot) { return true; } // canTakeItemForPickAll
    public void m_6199_(Container container) { m_38946_(); } // slotsChanged

    /**
     * Changed slots and data values are written straight into the remote menu object, where
     * Minecraft sends them to the client through its synchronizer and also tells slot listeners
     * and syncs the carried stack.
     */
    public void m_38946_() { // broadcastChanges
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack current = f_38839_.get(i).m_7993_();
            if (ItemStack.m_41728_(lastSlots.get(i), current)) continue;
            lastSlots.set(i, current.m_41777_());
            if (remote != null && i < remote.f_38839_.size() && !ItemStack.m_41728_(remote.f_38839_.get(i).m_7993_(), current))
                remote.f_38839_.get(i).m_5852_(current.m_41777_());
        }
        for (int i = 0; i < data.size(); i++) {
            int value = data.get(i).m_6413_(dataIndex.get(i));
            if (value == lastData.get(i)) continue;
            lastData.set(i, value);
            if (remote != null && i < remote.data.size()) remote.data.get(i).m_8050_(remote.dataIndex.get(i), value);
        }
    }

    /**
     * There is no disconnect check, so a living player gets the stack back, where Minecraft drops
     * it for a server player who has disconnected.
     */
    public void m_6877_(Player player) { // removed
        if (player instanceof ServerPlayer && !carried.m_41619_()) {
            if (player.m_6084_()) player.m_150109_().m_150079_(carried);
            else player.m_36176_(carried, false);
            carried = ItemStack.f_41583_;
        }
    }

    /**
     * Drag-splitting QUICK_CRAFT clicks match no branch and do nothing here, unlike Minecraft,
     * which spreads the carried stack over the dragged slots.
     */
    public void m_150399_(int slotId, int button, ClickType type, Player player) { // clicked
        Inventory inventory = player.m_150109_();
        if ((type == ClickType.PICKUP || type == ClickType.QUICK_MOVE) && (button == 0 || button == 1)) {
            if (slotId == -999) {
                if (carried.m_41619_()) return;
                if (button == 0) {
                    player.m_36176_(carried, true);
                    carried = ItemStack.f_41583_;
                } else player.m_36176_(carried.split(1), true);
            } else if (type == ClickType.QUICK_MOVE) {
                if (slotId < 0) return;
                Slot slot = f_38839_.get(slotId);
                if (!slot.m_8010_(player)) return;
                for (ItemStack moved = m_7648_(player, slotId); !moved.m_41619_() && ItemStack.isSameItem(slot.m_7993_(), moved); moved = m_7648_(player, slotId)) {}
            } else {
                if (slotId < 0) return;
                Slot slot = f_38839_.get(slotId);
                ItemStack inSlot = slot.m_7993_();
                // No item stacked-on behaviour is tried first, so a bundle-like item never takes
                // the click as it can in Minecraft.
                if (inSlot.m_41619_()) {
                    if (!carried.m_41619_()) carried = slot.safeInsert(carried, button == 0 ? carried.m_41613_() : 1);
                } else if (slot.m_8010_(player)) {
                    if (carried.m_41619_()) {
                        slot.tryRemove(button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2, Integer.MAX_VALUE, player)
                            .ifPresent(taken -> { carried = taken; slot.m_142406_(player, taken); });
                    } else if (slot.m_5857_(carried)) {
                        if (ItemStack.m_150942_(inSlot, carried)) carried = slot.safeInsert(carried, button == 0 ? carried.m_41613_() : 1);
                        else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                            slot.m_5852_(carried);
                            carried = inSlot;
                        }
                    } else if (ItemStack.m_150942_(inSlot, carried)) {
                        slot.tryRemove(inSlot.m_41613_(), carried.m_41741_() - carried.m_41613_(), player)
                            .ifPresent(taken -> { carried.grow(taken.m_41613_()); slot.m_142406_(player, taken); });
                    }
                }
                slot.m_6654_();
            }
        } else if (type == ClickType.SWAP && slotId >= 0) {
            Slot slot = f_38839_.get(slotId);
            ItemStack source = inventory.m_8020_(button), target = slot.m_7993_();
            if (source.m_41619_() && target.m_41619_()) return;
            if (source.m_41619_()) {
                if (!slot.m_8010_(player)) return;
                inventory.m_6836_(button, target);
                slot.m_5852_(ItemStack.f_41583_);
                slot.m_142406_(player, target);
            } else if (target.m_41619_()) {
                if (!slot.m_5857_(source)) return;
                int max = slot.m_5866_(source);
                if (source.m_41613_() > max) slot.m_5852_(source.split(max));
                else {
                    inventory.m_6836_(button, ItemStack.f_41583_);
                    slot.m_5852_(source);
                }
            } else if (slot.m_8010_(player) && slot.m_5857_(source)) {
                int max = slot.m_5866_(source);
                if (source.m_41613_() > max) {
                    slot.m_5852_(source.split(max));
                    slot.m_142406_(player, target);
                    if (!inventory.m_36054_(target)) player.m_36176_(target, true);
                } else {
                    inventory.m_6836_(button, target);
                    slot.m_5852_(source);
                    slot.m_142406_(player, target);
                }
            }
        } else if (type == ClickType.CLONE && player.m_150110_().f_35937_ && carried.m_41619_() && slotId >= 0) {
            ItemStack stack = f_38839_.get(slotId).m_7993_();
            if (!stack.m_41619_()) carried = stack.m_255036_(stack.m_41741_());
        } else if (type == ClickType.THROW && carried.m_41619_() && slotId >= 0) {
            Slot slot = f_38839_.get(slotId);
            player.m_36176_(slot.safeTake(button == 0 ? 1 : slot.m_7993_().m_41613_(), Integer.MAX_VALUE, player), true);
        } else if (type == ClickType.PICKUP_ALL && slotId >= 0) {
            Slot clicked = f_38839_.get(slotId);
            if (carried.m_41619_() || clicked.m_6657_() && clicked.m_8010_(player)) return;
            int step = button == 0 ? 1 : -1;
            for (int pass = 0; pass < 2; pass++) {
                for (int k = button == 0 ? 0 : f_38839_.size() - 1; k >= 0 && k < f_38839_.size() && carried.m_41613_() < carried.m_41741_(); k += step) {
                    Slot slot = f_38839_.get(k);
                    ItemStack stack = slot.m_7993_();
                    if (slot.m_6657_() && ItemStack.m_150942_(carried, stack) && slot.m_8010_(player) && m_5882_(carried, slot)
                            && (pass != 0 || stack.m_41613_() != stack.m_41741_()))
                        carried.grow(slot.safeTake(stack.m_41613_(), carried.m_41741_() - carried.m_41613_(), player).m_41613_());
                }
            }
        }
    }

    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) { // moveItemStackTo
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.m_41619_() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                ItemStack there = slot.m_7993_();
                if (there.m_41619_() || !ItemStack.m_150942_(stack, there)) continue;
                int total = there.m_41613_() + stack.m_41613_(), max = slot.m_5866_(stack);
                if (total <= max) {
                    stack.m_41764_(0);
                    there.m_41764_(total);
                } else if (there.m_41613_() < max) {
                    stack.m_41774_(max - there.m_41613_());
                    there.m_41764_(max);
                } else continue;
                slot.m_6654_();
                moved = true;
            }
        }
        if (!stack.m_41619_()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                if (!slot.m_7993_().m_41619_() || !slot.m_5857_(stack)) continue;
                slot.m_5852_(stack.split(Math.min(stack.m_41613_(), slot.m_5866_(stack))));
                slot.m_6654_();
                moved = true;
                break;
            }
        }
        return moved;
    }

    public static int m_38938_(Container container) { // getRedstoneSignalFromContainer
        if (container == null) return 0;
        int filled = 0;
        float fullness = 0;
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_41619_()) continue;
            fullness += stack.m_41613_() / (float) Math.min(container.getMaxStackSize(), stack.m_41741_());
            filled++;
        }
        fullness /= container.m_6643_();
        return (int) Math.floor(fullness * 14.0F) + (filled > 0 ? 1 : 0);
    }
}
