// Stand-in for Minecraft's ExperienceOrb: value and count, merging at award, picked up by touching players.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Award merges with any live orb of equal value within half a block, without the game's random
 * entity-id spread, and pickup grants the full value with no Mending repair, unlike the game.
 */
public class ExperienceOrb extends Entity {
    private int value, count = 1, health = 5, age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }
    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        m_6034_(x, y, z);
        this.value = value;
        m_20334_((f_19796_.m_188500_() * 0.2 - 0.1) * 2, f_19796_.m_188500_() * 0.2 * 2, (f_19796_.m_188500_() * 0.2 - 0.1) * 2);
    }

    @Override protected void m_8097_() {}

    public static void m_147082_(ServerLevel level, Vec3 pos, int amount) { // award
        while (amount > 0) {
            int value = m_20782_(amount);
            amount -= value;
            AABB box = new AABB(pos.f_82479_ - 0.5, pos.f_82480_ - 0.5, pos.f_82481_ - 0.5, pos.f_82479_ + 0.5, pos.f_82480_ + 0.5, pos.f_82481_ + 0.5);
            var same = level.m_6443_(ExperienceOrb.class, box, orb -> orb.getClass() == ExperienceOrb.class && orb.m_6084_() && orb.value == value);
            if (!same.isEmpty()) { same.get(0).count++; same.get(0).age = 0; }
            else level.m_7967_(new ExperienceOrb(level, pos.f_82479_, pos.f_82480_, pos.f_82481_, value));
        }
    }

    // The largest orb size not above the amount.
    public static int m_20782_(int amount) { // getExperienceValue
        for (int size : new int[] {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3}) if (amount >= size) return size;
        return 1;
    }

    public int m_20801_() { return value; } // getValue
    public int getCount() { return count; }

    /**
     * Unlike the game, orbs never drift toward nearby players.
     */
    @Override public void m_8119_() { // tick
        super.m_8119_();
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0, -0.03, 0));
        m_6478_(MoverType.SELF, m_20184_());
        float drag = m_20096_() ? 0.588F : 0.98F;
        m_20256_(m_20184_().m_82542_(drag, 0.98, drag));
        if (++age >= 6000) m_146870_();
    }

    @Override public void m_6123_(Player player) { // playerTouch
        if (m_9236_().f_46443_ || !m_6084_() || player.takeXpDelay > 0) return;
        player.takeXpDelay = 2;
        player.m_7938_(this, 1);
        if (value > 0) player.m_6756_(value);
        if (--count <= 0) m_146870_();
    }

    @Override public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        tag.m_128376_("Health", (short) health);
        tag.m_128376_("Age", (short) age);
        tag.m_128376_("Value", (short) value);
        tag.m_128405_("Count", count);
    }
    @Override public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        health = tag.m_128451_("Health");
        age = tag.m_128451_("Age");
        value = tag.m_128451_("Value");
        count = Math.max(tag.m_128451_("Count"), 1);
    }
}
