// Stand-in for Minecraft's ThrowableItemProjectile: flies with gravity and drag, hitting the first block or entity on its way.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableItemProjectile extends Projectile implements ItemSupplier {
    private ItemStack item = ItemStack.f_41583_;

    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) { super(type, level); }
    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_146892_().f_82480_ - 0.1, shooter.m_20189_());
        setOwner(shooter);
    }

    protected abstract Item m_7881_(); // getDefaultItem
    public void m_37446_(ItemStack stack) { item = stack.m_255036_(1); } // setItem
    @Override public ItemStack m_7846_() { return item.m_41619_() ? new ItemStack(m_7881_()) : item; } // getItem

    @Override public void m_8119_() { // tick
        super.m_8119_();
        Vec3 from = m_20182_(), to = from.m_82549_(m_20184_());
        HitResult hit = clip(from, to);
        if (hit != null) to = hit.m_82450_();
        Entity owner = m_19749_();
        Vec3 d = to.m_82546_(from);
        double best = Double.MAX_VALUE;
        AABB swept = m_20191_().m_82377_(Math.abs(d.f_82479_) + 0.3, Math.abs(d.f_82480_) + 0.3, Math.abs(d.f_82481_) + 0.3);
        // Only living entities are tested, at nine points along the move, and the owner is skipped
        // for 5 ticks; Minecraft tests any hittable entity by clipping boxes and skips the owner
        // until the projectile has left it.
        for (LivingEntity e : m_9236_().m_45976_(LivingEntity.class, swept)) {
            if (e == owner && f_19797_ < 5 || !e.m_6084_() || e.m_5833_()) continue;
            AABB box = e.m_20191_().m_82400_(0.3);
            for (int i = 0; i <= 8; i++) {
                Vec3 p = from.m_82549_(d.m_82490_(i / 8.0));
                double dist = p.distanceToSqr(from);
                if (box.m_82390_(p) && dist < best) { best = dist; hit = new EntityHitResult(e, p); break; }
            }
        }
        if (hit != null) m_6532_(hit);
        if (m_213877_()) return;
        m_6034_(m_20185_() + m_20184_().f_82479_, m_20186_() + m_20184_().f_82480_, m_20189_() + m_20184_().f_82481_);
        checkInsideBlocks();
        Vec3 v = m_20184_().m_82490_(0.99);
        // Drag is 0.99 even in water, where Minecraft uses 0.8.
        m_20256_(m_20068_() ? v : v.m_82520_(0, -0.03, 0));
    }

    @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag())); }
    @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); item = ItemStack.m_41712_(tag.m_128469_("Item")); }
}
