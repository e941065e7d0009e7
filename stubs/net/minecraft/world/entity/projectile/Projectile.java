// Stand-in for Minecraft's Projectile: an owner and a launch; its hits go to onHit.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private UUID ownerId;
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    @Override protected void m_8097_() {}

    public void setOwner(Entity owner) { this.owner = owner; ownerId = owner == null ? null : owner.m_20148_(); }
    public Entity m_19749_() { // getOwner
        if (owner != null && !owner.m_213877_()) return owner;
        if (ownerId != null && m_9236_() instanceof ServerLevel server) owner = server.m_8791_(ownerId);
        return owner;
    }

    public void shoot(double x, double y, double z, float velocity) {
        Vec3 v = new Vec3(x, y, z);
        v = v.m_82490_(velocity / v.m_82553_());
        m_20256_(v);
        m_146922_((float) Math.toDegrees(Math.atan2(v.f_82479_, v.f_82481_)));
        setXRot((float) Math.toDegrees(Math.atan2(v.f_82480_, Math.hypot(v.f_82479_, v.f_82481_))));
    }
    /**
     * The inaccuracy argument is ignored, so shots have none of Minecraft's random spread.
     */
    public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) { // shootFromRotation
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        shoot(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(Math.toRadians(xRot + roll)), Math.cos(yaw) * Math.cos(pitch), velocity);
        Vec3 carried = shooter.m_20184_();
        m_20256_(m_20184_().m_82520_(carried.f_82479_, shooter.m_20096_() ? 0 : carried.f_82480_, carried.f_82481_));
    }

    /**
     * Does nothing here, where Minecraft passes entity hits to onHitEntity and block hits to
     * onHitBlock.
     */
    protected void m_6532_(HitResult result) {} // onHit

    @Override public void m_7380_(CompoundTag tag) { if (ownerId != null) tag.m_128362_("Owner", ownerId); }
    @Override public void m_7378_(CompoundTag tag) { if (tag.m_128403_("Owner")) { ownerId = tag.m_128342_("Owner"); owner = null; } }
}
