/*
 * Builds a menu around a filter item in one of the player's inventory slots, loading its
 * ItemFilter once at construction. Menu slots 0..8 mirror the filter entries in a ghost container
 * and slots 9..44 are the player's inventory. Clicks are handled here in full: clicks on the first
 * nine slots edit the filter in place, and clicks on player slots copy a stack into the first
 * empty entry without taking it. Every server-side edit ends in save, which writes the filter back
 * under the owner's "Filter" tag. The twelve data values carry per-slot counts and the three
 * toggles to the client.
 */
package velneno.content;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Menu for editing the item filter held in one of the player's inventory slots: nine ghost slots,
 * per-slot counts and the three match toggles.
 */
public final class FilterMenu extends AbstractContainerMenu {
    private final Inventory inventory;
    private final int ownerSlot;
    /**
     * Reference captured once; m_6875_ compares the slot's current stack to it with !=, so a
     * replaced stack ends server-side use even when it is the same item.
     */
    private final ItemStack owner;
    private final ItemFilter filter;
    /**
     * Menu slot indices below 9 in m_150399_ address this container; each write to it follows a
     * write to filter so the two stay equal.
     */
    private final SimpleContainer ghosts = new SimpleContainer(ItemFilter.SIZE);
    private final ContainerData data;

    public FilterMenu(int id, Inventory inventory, int ownerSlot) {
        super(Content.FILTER_MENU.get(), id);
        this.inventory = inventory;
        this.ownerSlot = ownerSlot;
        this.owner = ownerSlot >= 0 && ownerSlot < inventory.m_6643_()
                ? inventory.m_8020_(ownerSlot) : ItemStack.f_41583_;
        this.filter = ItemFilter.load(this.owner);

        // ghost slots: display only, they never accept or give up items
        for (int slot = 0; slot < ItemFilter.SIZE; slot++) {
            ghosts.m_6836_(slot, filter.entry(slot));
            // A 3x3 grid with 19-pixel spacing from (18,18): slot 5 is column 2, row 1, so x = 18
            // + 38 = 56 and y = 18 + 19 = 37.
            m_38897_(new Slot(ghosts, slot, 18 + (slot % 3) * 19, 18 + (slot / 3) * 19) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    return false;
                }

                @Override
                public boolean m_8010_(Player player) {
                    return false;
                }
            });
        }

        // The client gets a plain store of twelve values; the server's values are computed on
        // every read from filter, so edits show without the empty setter.
        this.data = inventory.f_35978_.m_9236_().f_46443_
                ? new SimpleContainerData(12)
                : new ContainerData() {
                    @Override
                    public int m_6413_(int slot) {
                        // For example, index 9 reports useCount as 1 or 0, 10 reports
                        // ignoreDamage, and any index from 11 up falls to ignoreNbt.
                        if (slot < 9) return filter.count(slot);
                        return switch (slot) {
                            case 9 -> filter.useCount ? 1 : 0;
                            case 10 -> filter.ignoreDamage ? 1 : 0;
                            default -> filter.ignoreNbt ? 1 : 0;
                        };
                    }
                    @Override
                    public void m_8050_(int slot, int value) {
                    }
                    @Override
                    public int m_6499_() {
                        return 12;
                    }
                };
        // Must follow the assignment of data above, since the registered object is the one read by
        // value.
        m_38884_(data);

        // player inventory, then hotbar
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory index is 9 + row * 9 + column: row 1, column 4 is inventory slot 22,
                // drawn at x = 80, y = 116.
                m_38897_(new Slot(inventory, 9 + row * 9 + column, 8 + column * 18, 98 + row * 18));
            }
        }
        for (int slot = 0; slot < 9; slot++) {
            // Hotbar inventory slots 0..8 become menu slots 36..44.
            m_38897_(new Slot(inventory, slot, 8 + slot * 18, 156));
        }
    }

    public int ownerSlot() {
        return ownerSlot;
    }

    public boolean blacklist() {
        // False whenever owner's item is not a FilterItem, including the empty stack used for an
        // out-of-range ownerSlot.
        return owner.m_41720_() instanceof FilterItem f && f.blacklist;
    }

    /** Synced match data: 0..8 are per-slot counts, 9..11 toggles. */
    public int value(int index) {
        return data.m_6413_(index);
    }

    /** The filter's custom display name. */
    public String name() {
        return filter.name();
    }

    /** Sets the name on this menu instance only; nothing is saved. */
    public void initialName(String value) {
        filter.name(value);
    }

    private void save() {
        // Only the server persists; on the client the edits stay in this menu's filter.
        if (inventory.f_35978_.m_9236_().f_46443_) return;
        // Replaces the whole Filter tag with the current filter state rather than merging into it.
        owner.m_41784_().m_128365_("Filter", filter.save());
        inventory.m_6596_();
        m_38946_();
    }

    public void setName(Player player, String value) {
        // Checked before renaming so an invalid menu leaves the filter untouched.
        if (!m_6875_(player)) return;
        filter.name(value);
        save();
    }

    @Override
    public boolean m_6875_(Player player) {
        // Only the inventory's own player may use the menu, and only while owner holds a
        // FilterItem.
        if (player != inventory.f_35978_ || !(owner.m_41720_() instanceof FilterItem)) {
            return false;
        }
        if (inventory.m_8020_(ownerSlot) != owner) {
            // on the client, an item of the same type in the owner slot is enough
            return player.m_9236_().f_46443_ && inventory.m_8020_(ownerSlot).m_150930_(owner.m_41720_());
        }
        return true;
    }

    public void setGhost(Player player, int slot, ItemStack template) {
        // Server only, and only for ghost indices 0 to SIZE - 1.
        if (player.m_9236_().f_46443_ || !m_6875_(player) || slot < 0 || slot >= ItemFilter.SIZE) {
            return;
        }
        filter.entry(slot, template.m_255036_(1));
        // Reads the entry back from filter so the ghost shows exactly what was stored.
        ghosts.m_6836_(slot, filter.entry(slot));
        save();
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Ids 0, 1 and 2 toggle useCount, ignoreDamage and ignoreNbt; any other id is refused.
        if (!m_6875_(player) || id < 0 || id > 2) return false;
        switch (id) {
            case 0 -> filter.useCount = !filter.useCount;
            case 1 -> filter.ignoreDamage = !filter.ignoreDamage;
            default -> filter.ignoreNbt = !filter.ignoreNbt;
        }
        save();
        return true;
    }

    /**
     * Never calls the superclass, so no item ever moves through this menu; click types not matched
     * below do nothing.
     */
    @Override
    public void m_150399_(int slot, int button, ClickType type, Player player) {
        if (!m_6875_(player)) return;
        // Rejects negative indices and indices past the last menu slot before any list lookup.
        if (slot < 0 || slot >= f_38839_.size()) return;

        if (slot < 9 && type == ClickType.QUICK_MOVE) {
            filter.entry(slot, ItemStack.f_41583_); // shift-click clears a slot entry
            ghosts.m_6836_(slot, ItemStack.f_41583_);
            save();
            return;
        }
        // Only left (0) and right (1) button pickups edit an entry; other buttons fall through and
        // do nothing.
        if (slot < 9 && type == ClickType.PICKUP && (button == 0 || button == 1)) {
            ItemStack carried = m_142621_();
            if (!carried.m_41619_()) {
                // The cursor stack is recorded as the entry; this method leaves the cursor itself
                // unchanged.
                filter.entry(slot, carried);
                ghosts.m_6836_(slot, filter.entry(slot));
            } else if (filter.useCount && !filter.entry(slot).m_41619_()) {
                // empty cursor: left raises the count, right lowers it
                filter.count(slot, filter.count(slot) + (button == 0 ? 1 : -1));
            } else {
                // empty cursor otherwise clears the entry
                filter.entry(slot, ItemStack.f_41583_);
                ghosts.m_6836_(slot, ItemStack.f_41583_);
            }
            // Each of the three branches above ends in exactly one save.
            save();
            return;
        }
        // Slots 9 and up are the player's inventory.
        if (slot >= 9 && type == ClickType.PICKUP) {
            Slot source = f_38839_.get(slot);
            ItemStack transferred = source.m_7993_();
            // An empty source slot changes nothing.
            if (transferred.m_41619_()) return;
            // Fills the lowest-index empty entry; when all nine are filled the click does nothing.
            for (int i = 0; i < ItemFilter.SIZE; i++) {
                if (filter.entry(i).m_41619_()) {
                    // ghosted: nothing is taken from the player's inventory
                    filter.entry(i, transferred);
                    ghosts.m_6836_(i, filter.entry(i));
                    save();
                    return;
                }
            }
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Shift-clicks move nothing; returning the empty stack reports that no transfer happened.
        return ItemStack.f_41583_;
    }
}
