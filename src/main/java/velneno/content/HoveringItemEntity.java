/*
 * Defines an item entity that starts with 200 ticks of hover time and counts them down on the
 * server. When they run out, it replaces itself with an ordinary ItemEntity that carries a copy of
 * its stack and its current motion. toss builds and spawns one from a player, the tick override
 * shapes its motion, player contact refills the counter, and the counter is saved to and restored
 * from the HoverTicks tag.
 */
package velneno.content;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Thrown item that hovers for a saved interval before turning into an ordinary item. */
public final class HoveringItemEntity extends ItemEntity {
    /**
     * Ticks left before conversion; starts at 200 and is never set above 200.
     */
    private int remaining = 200;

    public HoveringItemEntity(EntityType<? extends HoveringItemEntity> type, Level level) {
        super(type, level);
        m_20242_(true);
    }

    /** Returns the remaining hover time in ticks. */
    public int hoverTicks() {
        return remaining;
    }

    /** Spawns a hovering copy of the stack thrown from the given player. */
    public static HoveringItemEntity toss(Player player, ItemStack stack, boolean first) {
        HoveringItemEntity item = new HoveringItemEntity(Content.HOVERING_ITEM.get(), player.m_9236_());
        item.m_32045_(stack.m_41777_());
        // The spawn height is half the player's m_20192_ value but at least 0.25 above the
        // player's position.
        item.m_6034_(player.m_20185_(), player.m_20186_() + Math.max(player.m_20192_() * 0.5, 0.25), player.m_20189_());
        item.m_32010_(1);
        RandomSource random = player.m_217043_();
        double yaw = Math.toRadians(player.m_146908_());
        double pitch = Math.toRadians(player.m_146909_());
        double angle = random.m_188501_() * Math.PI * 2.0D;
        double spread = 0.02D * random.m_188501_();
        // Horizontal speed follows yaw scaled by cos(pitch) and 0.3, plus a random offset of up to
        // 0.02; yaw 0 and pitch 0 give (0, 0.3) before the offset.
        double x = -Math.sin(yaw) * Math.cos(pitch) * 0.3D + Math.cos(angle) * spread;
        double z = Math.cos(yaw) * Math.cos(pitch) * 0.3D + Math.sin(angle) * spread;
        // When first is false, the aimed direction is discarded and x and z are each random within
        // (-0.1, 0.1).
        if (!first) {
            x = (random.m_188501_() - random.m_188501_()) * 0.10D;
            z = (random.m_188501_() - random.m_188501_()) * 0.10D;
        }
        // Vertical speed is -sin(pitch)*0.3 + 0.1 with up to ±0.1 jitter; pitch -90 degrees gives
        // 0.4 before jitter.
        item.m_20334_(x, -Math.sin(pitch) * 0.3D + 0.1D + (random.m_188501_() - random.m_188501_()) * 0.1D, z);
        player.m_9236_().m_7967_(item);
        return item;
    }

    @Override
    public void m_8119_() {
        // On the first branch, 0.04 is taken off upward speed each tick, so 0.3 turns non-positive
        // after 8 ticks. The else branch scales all motion by 0.8, so 0.3 becomes 0.24, then
        // 0.192.
        if (m_32063_()) {
            // While pickup is delayed, upward motion slows; otherwise motion is damped.
            if (m_20184_().f_82480_ > 0) m_20256_(m_20184_().m_82520_(0, -0.04, 0));
        } else m_20256_(m_20184_().m_82542_(0.8, 0.8, 0.8));
        super.m_8119_();
        // Conversion runs only when f_46443_ is false and m_6084_ holds; the pre-decrement makes a
        // counter of 200 convert on the 200th such tick.
        if (!m_9236_().f_46443_ && m_6084_() && --remaining <= 0) {
            ItemEntity ordinary = new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), m_32055_().m_41777_());
            ordinary.m_20256_(m_20184_());
            ordinary.m_32061_();
            // The hovering entity is removed only if the replacement was added; otherwise the
            // counter stays at or below 0 and conversion is retried next tick.
            if (m_9236_().m_7967_(ordinary)) m_146870_();
        }
    }

    @Override
    public void m_6123_(Player player) {
        // Player contact restores the hover time to at least its full duration.
        if (!m_9236_().f_46443_) remaining = Math.max(remaining, 200);
        super.m_6123_(player);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("HoverTicks", remaining);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing tag restores 200; saved values are clamped, so 500 loads as 200 and -5 as 0,
        // converting on the next server tick.
        remaining = tag.m_128441_("HoverTicks")
                ? Math.max(0, Math.min(200, tag.m_128451_("HoverTicks")))
                : 200;
        m_20242_(true);
    }

}
