/*
 * Experience orb that moves under its own simple physics and ignores player pickup until its
 * suppression countdown runs out, then behaves as a normal ExperienceOrb. The countdown is saved
 * with the entity and read back clamped to 0 to 80. It is also sent to clients in the spawn data.
 */
package velneno.content;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;

public final class SuppressedExperienceOrb extends ExperienceOrb implements IEntityAdditionalSpawnData {
    /**
     * Ticks left before normal orb behaviour resumes; at 0 or below, every override defers to
     * ExperienceOrb.
     */
    private int suppression;

    public SuppressedExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public SuppressedExperienceOrb(Level level, double x, double y, double z, int value, int ticks) {
        this(Content.SUPPRESSED_ORB.get(), level);
        m_6034_(x, y, z);
        CompoundTag data = new CompoundTag();
        data.m_128376_("Value", (short) value);
        data.m_128376_("Health", (short) 5);
        data.m_128405_("Count", 1);
        // Value is narrowed to short, so amounts above 32767 wrap. Loading through super bypasses
        // this class's loader and its clamp, and suppression is then set directly with no upper
        // limit.
        super.m_7378_(data);
        suppression = Math.max(0, ticks);
        // Gives a random kick: horizontal speed in [-0.2, 0.2) and upward speed in [0, 0.4). A
        // draw of 0.5 gives 0 horizontally.
        m_20334_((f_19796_.m_188500_() * 0.2D - 0.1D) * 2.0D,
            f_19796_.m_188500_() * 0.4D,
            (f_19796_.m_188500_() * 0.2D - 0.1D) * 2.0D);
    }

    @Override public void m_8119_() {
        if (suppression <= 0) {
            super.m_8119_();
            return;
        }
        suppression--;
        m_6075_();
        Vec3 motion = m_20184_();
        // In water the orb gets slight horizontal drag and a small lift while rising slower than
        // 0.06. Elsewhere a gravity of 0.03 applies unless gravity is off.
        if (m_20069_()) {
            motion = motion.m_82542_(0.99D, 1.0D, 0.99D)
                .m_82520_(0.0D, motion.f_82480_ < 0.06D ? 0.0005D : 0.0D, 0.0D);
        } else if (!m_20068_()) {
            motion = motion.m_82520_(0.0D, -0.03D, 0.0D);
        }
        m_20256_(motion);
        m_6478_(MoverType.SELF, motion);
        float friction = m_20096_() ? 0.588F : 0.98F;
        m_20256_(m_20184_().m_82542_(friction, 0.98D, friction));
        // On the ground, friction is 0.588 and vertical speed is reversed at 90 percent, which
        // gives a small bounce.
        if (m_20096_()) m_20256_(m_20184_().m_82542_(1.0D, -0.9D, 1.0D));
    }

    @Override public void m_6123_(Player player) {
        if (suppression <= 0) super.m_6123_(player);
    }

    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("VelnenoSuppression", suppression);
    }

    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        suppression = Math.max(0, Math.min(80, tag.m_128451_("VelnenoSuppression")));
    }

    @Override public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override public void writeSpawnData(FriendlyByteBuf buffer) {
        buffer.writeInt(m_20801_());
        buffer.writeInt(suppression);
    }

    @Override public void readSpawnData(FriendlyByteBuf buffer) {
        CompoundTag tag = new CompoundTag();
        tag.m_128376_("Value", (short) buffer.readInt());
        tag.m_128376_("Health", (short) 5);
        tag.m_128405_("Count", 1);
        // This goes through this class's m_7378_, so a sent suppression of 200 becomes 80 on the
        // client.
        tag.m_128405_("VelnenoSuppression", buffer.readInt());
        m_7378_(tag);
    }
}
