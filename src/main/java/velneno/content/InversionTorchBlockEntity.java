/*
 * Holds the torch's switching history and burnout deadline, and decides each new power level.
 * update reads the signal entering from the support, inverts it and writes it into the block
 * state, recording the game time of every change. Thirty changes within a 60-tick window force the
 * output off for 60 ticks. The history and the deadline are saved with the block, and loading
 * schedules a tick so the state is re-evaluated.
 */
package velneno.content;

import java.util.ArrayDeque;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Torch transitions persist so burnout survives reloads. */
public final class InversionTorchBlockEntity extends BlockEntity {
    /**
     * Game times of recent output changes, oldest first; update keeps only those at most 60 ticks
     * old.
     */
    private final ArrayDeque<Long> changes = new ArrayDeque<>();
    private long burnedUntil;
    public InversionTorchBlockEntity(BlockPos position, BlockState state) { super(Content.INVERSION_TILE.get(), position, state); }
    public void update() {
        if (f_58857_ == null || f_58857_.f_46443_) return;
        long now = f_58857_.m_46467_();
        while (!changes.isEmpty() && (now - changes.peekFirst() > 60 || changes.peekFirst() > now)) changes.removeFirst();
        // A stored deadline more than 60 ticks ahead is cut back to the length of one burnout.
        if (burnedUntil > now + 60) burnedUntil = now + 60;
        // During burnout nothing is recomputed; a tick is rescheduled for the remaining time, e.g.
        // 25 ticks when burnedUntil is now + 25.
        if (now < burnedUntil) { f_58857_.m_186460_(f_58858_, m_58900_().m_60734_(), (int) (burnedUntil - now)); return; }
        Direction supporting = m_58900_().m_61143_(InversionTorchBlock.FACING).m_122424_();
        int current = Math.min(15, Math.max(0, f_58857_.m_277185_(f_58858_.m_121945_(supporting), supporting)));
        // Inverts the clamped input: an input of 4 gives 11, no input gives 15 and a full 15 gives
        // 0.
        int next = 15 - current;
        if (next != m_58900_().m_61143_(InversionTorchBlock.POWER)) {
            changes.addLast(now);
            // The change that brings the count to 30 forces output to 0, starts a 60-tick burnout,
            // plays a sound and schedules the tick that ends it.
            if (changes.size() >= 30) { next = 0; burnedUntil = now + 60; f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12374_, SoundSource.BLOCKS, 0.5f, 2.6f); f_58857_.m_186460_(f_58858_, m_58900_().m_60734_(), 60); }
            f_58857_.m_7731_(f_58858_, m_58900_().m_61124_(InversionTorchBlock.POWER, next), 3);
            for (Direction side : Direction.values()) f_58857_.m_46672_(f_58858_.m_121945_(side), m_58900_().m_60734_());
            m_6596_();
        }
    }
    @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); tag.m_128356_("BurnedUntil", burnedUntil); tag.m_128388_("Changes", changes.stream().mapToLong(Long::longValue).toArray()); }
    /**
     * Only the newest 30 stored timestamps are restored, matching the burnout threshold.
     */
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); burnedUntil = tag.m_128454_("BurnedUntil"); changes.clear(); long[] loaded = tag.m_128467_("Changes"); for (int i = Math.max(0, loaded.length - 30); i < loaded.length; i++) changes.addLast(loaded[i]); }
    /**
     * On the server, re-evaluates the power two ticks after loading, since the input may have
     * changed while the torch was unloaded.
     */
    @Override public void onLoad() { super.onLoad(); if (f_58857_ != null && !f_58857_.f_46443_) f_58857_.m_186460_(f_58858_, m_58900_().m_60734_(), 2); }
}
