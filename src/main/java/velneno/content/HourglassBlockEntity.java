/*
 * Holds an hourglass's HourglassTimer in a block entity, advances it every tick on both sides, and
 * spreads output changes to neighbours and clients. On the server, each tick first latches or
 * refreshes the redstone input, then advances the timer. It compares signal, comparator and flip
 * state before and after the tick, calling changed() when any differ and otherwise syncing once
 * per second while running. The client runs the same timer locally and records when the flip state
 * changes, for rendering. Saved fields round-trip through restore, and the tile also serves as the
 * menu provider for HourglassMenu.
 */
package velneno.content;

import velneno.logic.HourglassTimer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Stores and advances an hourglass's configured timer. */
public final class HourglassBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * All configuration and progress lives here. The block, the menu and the save/load code all
     * read and write this one instance.
     */
    public final HourglassTimer timer = new HourglassTimer();
    /**
     * The tile stays true until input is first latched by tick or refreshInput. Loading a snapshot
     * clears it so a reloaded tile keeps its saved input.
     */
    private boolean firstTick = true;
    /**
     * This flag is set while changed() notifies neighbours, so refreshInput ignores the updates
     * those notifications cause.
     */
    private boolean notifying;
    /**
     * Long.MIN_VALUE means no manual flip yet. It needs its own check because now - Long.MIN_VALUE
     * would overflow negative and always look recent.
     */
    private long lastManualFlip = Long.MIN_VALUE;

    /** Client game time of the most recent flip, used for rendering. */
    public long clientFlipTime = -100L;

    /** Returns the level game time or zero before level attachment. */
    public long levelTime() { return f_58857_ == null ? 0L : f_58857_.m_46467_(); }

    public HourglassBlockEntity(BlockPos pos, BlockState state) {
        super(Content.HOURGLASS_TILE.get(), pos, state);
    }

    /** Advances timing first, then publishes any semantic difference to neighbors and clients. */
    public static void tick(Level level, BlockPos pos, BlockState state, HourglassBlockEntity tile) {
        if (level.f_46443_) {
            // The client also advances its copy, so the animation moves between syncs. A flip it
            // sees is stamped with the current game time.
            boolean flipped = tile.timer.flipped();
            tile.timer.tick();
            if (flipped != tile.timer.flipped()) tile.clientFlipTime = level.m_46467_();
            return;
        }

        // The initial input is latched on the first server tick.
        if (tile.firstTick) {
            tile.timer.initialInput(tile.powered());
            tile.firstTick = false;
        } else tile.refreshInput();
        // These snapshots are taken before the tick so the comparison after it detects only
        // changes caused by this tick.
        int signal = tile.timer.signal();
        int comparator = tile.timer.comparator();
        boolean flipped = tile.timer.flipped();
        boolean running = tile.timer.running();
        tile.timer.tick();
        // The tile is marked for saving while running or pulsing, even when no output changes.
        if (running || tile.timer.pulse() > 0) tile.m_6596_();
        // Output differences go through changed(), which syncs and notifies. Without a difference,
        // a running timer still syncs when game time is a multiple of 20, for example at time 40,
        // to keep the client copy aligned.
        if (signal != tile.timer.signal() || comparator != tile.timer.comparator() || flipped != tile.timer.flipped()) tile.changed();
        else if (running && level.m_46467_() % 20L == 0L) tile.sync();
    }

    private boolean powered() {
        if (f_58857_ == null) return false;
        for (Direction side : Direction.values()) {
            // Input is read only from the two vertical sides and the two sides on FACING's axis.
            // The first powered side returns true.
            if (side.m_122434_() != Direction.Axis.Y
                    && side.m_122434_() != m_58900_().m_61143_(HourglassBlock.FACING).m_122434_()) continue;
            if (f_58857_.m_276987_(f_58858_.m_121945_(side), side)) return true;
        }
        return false;
    }
    /** Updates level transitions while retaining the latched state across block-entity reloads. */
    public void refreshInput() {
        // The method returns early during changed()'s own neighbour notifications, before a level
        // is attached, and on the client.
        if (notifying || f_58857_ == null || f_58857_.f_46443_) return;
        boolean powered = powered();
        // A neighbour update that arrives before the first server tick latches the input here
        // instead. It then only marks the tile for saving, without notifying.
        if (firstTick) { timer.initialInput(powered); firstTick = false; m_6596_(); }
        else if (powered != timer.input()) { timer.setInput(powered); changed(); }
    }
    /** Inverts the timer unless another manual flip happened within the last five ticks. */
    public void flip() {
        if (f_58857_ == null || f_58857_.f_46443_) return;
        long now = f_58857_.m_46467_();
        // Example: a flip at game time 100 blocks one at 103 (difference 3) but allows one at 105.
        if (lastManualFlip != Long.MIN_VALUE && now - lastManualFlip < 5L) return;
        // The debounce time only advances when the timer reports that it actually flipped.
        if (timer.flip()) { lastManualFlip = now; changed(); }
    }

    /** Persists and synchronizes a state change and notifies neighbours. */
    public void changed() {
        m_6596_();
        if (f_58857_ == null || f_58857_.f_46443_) return;
        sync();
        // The finally block resets the guard even if a neighbour update throws, so later changes
        // still notify.
        if (!notifying) {
            notifying = true;
            try {
                f_58857_.m_46672_(f_58858_, m_58900_().m_60734_());
                f_58857_.m_46717_(f_58858_, m_58900_().m_60734_());
            } finally { notifying = false; }
        }
    }

    /**
     * Passing the same state as both old and new only sends the tile's data to clients. The block
     * itself is unchanged.
     */
    private void sync() { f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2); }

    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Target", timer.target());
        tag.m_128405_("Elapsed", timer.elapsed());
        tag.m_128405_("Pulse", timer.pulse());
        tag.m_128405_("Signal", timer.signalMode());
        tag.m_128405_("Flip", timer.flipMode());
        tag.m_128405_("InputMode", timer.inputMode());
        tag.m_128379_("Input", timer.input());
        tag.m_128379_("Flipped", timer.flipped());
        tag.m_128379_("Repeat", timer.repeat());
    }
    @Override public void m_142466_(CompoundTag tag) {
        // Every loaded snapshot counts as latched, so the next server tick goes through
        // refreshInput instead of initialInput.
        super.m_142466_(tag);
        // Tags without a timer snapshot leave the current timer unchanged.
        if (!tag.m_128441_("Target")) return;
        boolean previousFlipped = timer.flipped();
        timer.restore(tag.m_128451_("Target"), tag.m_128451_("Elapsed"), tag.m_128451_("Pulse"),
                tag.m_128451_("Signal"), tag.m_128451_("Flip"), tag.m_128451_("InputMode"),
                tag.m_128471_("Input"), tag.m_128471_("Flipped"), tag.m_128471_("Repeat"));
        firstTick = false;
        // On the client, a loaded flip that differs from the local flip state restarts the flip
        // animation at the current time.
        if (f_58857_ != null && f_58857_.f_46443_ && previousFlipped != timer.flipped()) {
            clientFlipTime = f_58857_.m_46467_();
        }
    }
    @Override public CompoundTag m_5995_() { return m_187482_(); }
    public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    @Override public Component m_5446_() { return Component.m_237115_("block.velneno.magic_hourglass"); }
    @Override public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        return new HourglassMenu(id, inventory, this);
    }
    @Override public Packet<ClientGamePacketListener> m_58483_() { return getUpdatePacket(); }
}
