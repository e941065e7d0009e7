/*
 * Backs the magic hourglass configuration screen for one specific tile and adds the player's
 * inventory slots below it. On the server, six data values are read live from the tile's timer.
 * The client copy gets a plain six-slot store that is filled by menu synchronisation. Button ids
 * sent from the screen change the timer, then go through tile.changed() so neighbours and clients
 * see the result. Each button first passes the same validity check the menu uses to stay open.
 */
package velneno.content;

import velneno.logic.HourglassTimer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Configuration menu for one live magic hourglass. */
public final class HourglassMenu extends AbstractContainerMenu {
    private final HourglassBlockEntity tile;
    private final ContainerData data;

    /** Resolves the tile at the given position in the player's level. */
    public HourglassMenu(int id, Inventory inventory, BlockPos pos) {
        // The client builds the menu from a position, and a missing or foreign block entity gives
        // a null tile.
        this(id, inventory, inventory.f_35978_.m_9236_().m_7702_(pos) instanceof HourglassBlockEntity tile ? tile : null);
    }
    public HourglassMenu(int id, Inventory inventory, HourglassBlockEntity tile) {
        super(Content.HOURGLASS_MENU.get(), id);
        this.tile = tile;
        // A null tile or the client side gets plain storage. The server gets a read-only view with
        // slots 0–5 for seconds, signal mode, flip mode, input mode, repeat as 0/1 and remaining
        // seconds. Writes to that view are ignored.
        data = tile == null || inventory.f_35978_.m_9236_().f_46443_ ? new SimpleContainerData(6) : new ContainerData() {
            @Override public int m_6413_(int index) { return switch (index) {
                case 0 -> tile.timer.target() / 20; case 1 -> tile.timer.signalMode(); case 2 -> tile.timer.flipMode();
                case 3 -> tile.timer.inputMode(); case 4 -> tile.timer.repeat() ? 1 : 0;
                case 5 -> tile.timer.remainingSeconds(); default -> 0; }; }
            @Override public void m_8050_(int index, int value) {}
            @Override public int m_6499_() { return 6; }
        };
        m_38884_(data);
        // The hotbar (inventory indices 0–8) sits at y 162. The three main rows (indices 9–35) sit
        // at y 104, 122 and 140, with columns 18 pixels apart starting at x 8.
        for (int column = 0; column < 9; column++) m_38897_(new Slot(inventory, column, 8 + column * 18, 162));
        for (int row = 0; row < 3; row++) for (int column = 0; column < 9; column++)
            m_38897_(new Slot(inventory, 9 + column + row * 9, 8 + column * 18, 104 + row * 18));
    }

    /** Returns a synchronized timer field for the screen. */
    public int value(int field) { return data.m_6413_(field); }
    @Override public boolean m_6875_(Player player) {
        // The menu stays valid only while the tile is live, is still the block entity at its
        // position in the player's level, holds the magic hourglass, and the player is within a
        // 64.0 bound (8 squared) of its centre point.
        return tile != null && !tile.m_58901_() && tile.m_58904_() == player.m_9236_() && player.m_36326_()
                && player.m_9236_().m_7702_(tile.m_58899_()) == tile
                && tile.m_58900_().m_60713_(Content.MAGIC_HOURGLASS.get())
                && player.m_20238_(tile.m_58899_().m_252807_()) <= 64.0;
    }
    @Override public boolean m_6366_(Player player, int button) {
        // Clicks are handled only on the server and only while the menu is still valid, so tile is
        // not null below.
        if (player.m_9236_().f_46443_ || !m_6875_(player)) return false;
        HourglassTimer timer = tile.timer;
        if (button >= 10 && button <= 17) {
            // Buttons 10–17 pair up as fields 0–3, with even ids adding and odd ids subtracting
            // 60, 600, 1 or 10 seconds.
            int field = (button - 10) / 2; int delta = (button & 1) == 0 ? 1 : -1;
            int[] steps = {60, 600, 1, 10};
            // The result wraps within 1 to 3600. For example, 3550 s plus 60 gives floorMod(3609,
            // 3600) + 1 = 10, and 30 s plus 600 gives 630.
            timer.setSeconds(Math.floorMod(timer.target() / 20 - 1 + steps[field] * delta, 3600) + 1);
            tile.changed(); m_38946_(); return true;
        }
        if (button >= 20 && button <= 25) {
            int field = (button - 20) / 2; int delta = (button & 1) == 0 ? 1 : -1;
            int signal = timer.signalMode(); int flip = timer.flipMode(); int input = timer.inputMode();
            // Signal mode cycles in the order 0, 1, 4, 3, 2: from 4 a plus step gives 3, and from
            // 2 it wraps to 0. A mode not in that list stays as it is.
            if (field == 0) { int[] modes = {0, 1, 4, 3, 2}; for (int i = 0; i < modes.length; i++) if (modes[i] == signal) { signal = modes[Math.floorMod(i + delta, 5)]; break; } }
            else if (field == 1) flip = Math.floorMod(flip + delta, 3);
            else input = Math.floorMod(input + delta, 4);
            // Flip mode wraps within 0–2 and input mode within 0–3. Repeat is passed through
            // unchanged.
            timer.configure(signal, flip, input, timer.repeat()); tile.changed(); m_38946_(); return true;
        }
        switch (button) {
            // Buttons 0–7 adjust the timer directly with unwrapped seconds steps and forward-only
            // mode cycles. Button 7 toggles repeat.
            case 0 -> timer.setSeconds(timer.target() / 20 - 1);
            case 1 -> timer.setSeconds(timer.target() / 20 + 1);
            case 2 -> timer.setSeconds(timer.target() / 20 - 10);
            case 3 -> timer.setSeconds(timer.target() / 20 + 10);
            case 4 -> timer.configure((timer.signalMode() + 1) % 5, timer.flipMode(), timer.inputMode(), timer.repeat());
            case 5 -> timer.configure(timer.signalMode(), (timer.flipMode() + 1) % 3, timer.inputMode(), timer.repeat());
            case 6 -> timer.configure(timer.signalMode(), timer.flipMode(), (timer.inputMode() + 1) % 4, timer.repeat());
            case 7 -> timer.configure(timer.signalMode(), timer.flipMode(), timer.inputMode(), !timer.repeat());
            // A flip from the menu goes through the tile's five-tick debounce. changed() still
            // runs after it either way.
            case 8 -> tile.flip();
            default -> { return false; }
        }
        tile.changed(); m_38946_(); return true;
    }
    /**
     * Returning the empty stack makes shift-clicks move nothing between slots.
     */
    @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
}
