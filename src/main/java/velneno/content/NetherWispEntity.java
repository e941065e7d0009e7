/*
 * A hostile flying mob that carries a synced aspect tag, wanders between random nearby points and
 * charges up electric zaps against a target. Each tick m_8119_ first lets the server pick an
 * aspect, then runs the inherited tick, which drives the AI step m_8024_. That step picks
 * destinations, nudges velocity toward them when canDrift approves the path, and counts the attack
 * charge that fires zap. Saving writes the raw tag plus a one-entry Essence list, and loading
 * restores only the raw tag. Death sets a persistent flag so the explosion happens once.
 */
package velneno.content;

import velneno.OptionalAspects;
import velneno.client.NetherWispRenderer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.TCSounds;
import tc4revival.network.FocusEffectPacket;

public final class NetherWispEntity extends FlyingMob implements Enemy {
    /**
     * Any string the catalog cannot find, including the initial empty one, counts as no aspect
     * chosen yet.
     */
    private static final EntityDataAccessor<String> ASPECT = SynchedEntityData.m_135353_(NetherWispEntity.class, EntityDataSerializers.f_135030_);

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(ASPECT, "");
    }

    /**
     * Clients that have not yet received a valid tag, and entities with an unknown saved tag, read
     * as ignis here.
     */
    public Aspect aspect() {
        return TCAspects.catalog().find(f_19804_.m_135370_(ASPECT))
                .orElseGet(() -> TCAspects.catalog().require("ignis"));
    }

    private void chooseAspect() {
        if (!m_9236_().f_46443_ && TCAspects.catalog().find(f_19804_.m_135370_(ASPECT)).isEmpty()) {
            // The 1-in-4 roll keeps a present nether aspect, and any other outcome stores ignis.
            // Once a found tag is stored the outer check blocks further rerolls.
            f_19804_.m_135381_(ASPECT, OptionalAspects.nether()
                    .filter(aspect -> f_19796_.m_188503_(4) == 0)
                    .map(Aspect::tag).orElse("ignis"));
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Aspect keeps the raw string, while Essence always names a resolvable aspect, so an
        // unknown raw tag is written as ignis there with a fixed amount of 2.
        tag.m_128359_("Aspect", f_19804_.m_135370_(ASPECT));
        var essence = new CompoundTag();
        essence.m_128359_("key", aspect().tag());
        essence.m_128405_("amount", 2);
        var list = new net.minecraft.nbt.ListTag();
        list.add(essence);
        tag.m_128365_("Essence", list);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // An unknown loaded tag is replaced by chooseAspect on the next server tick.
        f_19804_.m_135381_(ASPECT, tag.m_128461_("Aspect"));
    }

    private Vec3 destination = Vec3.f_82478_;
    private int steer;
    /**
     * Counts up to 20 to fire zap. Zap resets it to between -20 and -1, so the next shot needs 21
     * to 40 more charging ticks, and negative values only rise while charging.
     */
    private int attack;

    public NetherWispEntity(EntityType<? extends NetherWispEntity> type, Level level) {
        super(type, level);
        f_21364_ = 6;
    }

    public static AttributeSupplier.Builder attributes() {
        // The second attribute is read back in zap as the base damage of a hit.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 30)
                .m_22268_(Attributes.f_22281_, 5);
    }

    @Override
    protected int m_7302_(int air) { return air; }

    @Override
    protected MovementEmission m_142319_() { return MovementEmission.NONE; }

    @Override
    protected boolean m_8028_() { return true; }

    @Override
    public boolean m_6785_(double distance) { return true; }

    @Override
    public int m_5792_() { return 2; }

    @Override
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) {
        if (!m_9236_().f_46443_ && source.m_7639_() instanceof LivingEntity attacker) {
            m_6710_(attacker);
        }
        return super.m_6469_(source, amount);
    }

    @Override
    protected void m_8024_() {
        if (m_9236_().m_46791_() == Difficulty.PEACEFUL) {
            m_146870_();
            return;
        }
        if (m_5448_() != null && !m_5448_().m_6084_()) {
            m_6710_(null);
        }
        if (f_19797_ % 60 == 0 && m_5448_() == null) {
            m_6710_(m_9236_().m_45924_(m_20185_(), m_20186_(), m_20189_(), 16, true));
        }
        Vec3 offset = destination.m_82546_(m_20182_());
        double distance = offset.m_82553_();
        // Within 1 block or beyond 60 blocks, a new point is picked up to 16 blocks away on each
        // axis.
        if (distance < 1 || distance > 60) {
            destination = m_20182_().m_82520_((f_19796_.m_188501_() * 2 - 1) * 16,
                    (f_19796_.m_188501_() * 2 - 1) * 16,
                    (f_19796_.m_188501_() * 2 - 1) * 16);
        }
        if (steer-- <= 0) {
            // The random part is 0 to 4, so steering waits about 2 to 6 ticks between pushes.
            steer = f_19796_.m_188503_(5) + 2;
            if (distance > 1.0E-8 && canDrift(destination)) {
                // Scaling by 0.1 / distance gives a push of length 0.1 whatever the distance. For
                // example, an offset of length 10 is multiplied by 0.01.
                m_20256_(m_20184_().m_82549_(offset.m_82490_(0.1 / distance)));
            } else {
                // Setting the destination to the current position makes the next step's distance
                // below 1, which forces a fresh random point.
                destination = m_20182_();
            }
        }
        var target = m_5448_();
        // The value is a squared distance, so 256 means 16 blocks. The yaw is computed from atan2
        // of dx and dz, converted to degrees.
        if (target != null && m_20280_(target) < 256) {
            m_146922_((float) (-Math.atan2(target.m_20185_() - m_20185_(), target.m_20189_() - m_20189_()) * 180 / Math.PI));
            f_20883_ = m_146908_();
            if (m_142582_(target)) {
                if (++attack == 20) {
                    zap(target);
                }
            } else if (attack > 0) {
                attack--;
            }
        } else {
            Vec3 velocity = m_20184_();
            m_146922_((float) (-Math.atan2(velocity.f_82479_, velocity.f_82481_) * 180 / Math.PI));
            f_20883_ = m_146908_();
            if (attack > 0) {
                attack--;
            }
        }
    }

    private boolean canDrift(Vec3 target) {
        Vec3 path = target.m_82546_(m_20182_());
        double length = path.m_82553_();
        // Without this guard, dividing by a zero length would give a non-finite step.
        if (length < 1.0E-8) {
            return false;
        }
        Vec3 step = path.m_82490_(1 / length);
        AABB box = m_20191_();
        // The box advances one unit per loop for each whole unit below the length. A path of 3.5
        // is tested at 1, 2 and 3 units, and any failing check rejects the whole path.
        for (int i = 1; i < length; i++) {
            box = box.m_82383_(step);
            if (!m_9236_().m_46805_(BlockPos.m_274446_(box.m_82399_())) || !m_9236_().m_45756_(this, box)) {
                return false;
            }
        }
        BlockPos pos = BlockPos.m_274446_(target);
        if (!m_9236_().m_46805_(pos) || !m_9236_().m_6425_(pos).m_76178_()) {
            return false;
        }
        // the destination needs a non-air block somewhere in the ten blocks below it
        for (int i = 0; i < 11; i++) {
            // Offset 0 is the destination block itself, so the scan covers it and the ten blocks
            // beneath.
            if (!m_9236_().m_46859_(pos.m_6625_(i))) {
                return true;
            }
        }
        return false;
    }

    private void zap(LivingEntity target) {
        m_9236_().m_5594_(null, m_20183_(), TCSounds.ZAP.get(), SoundSource.HOSTILE, 1.0F, 1.1F);
        FocusEffectPacket.lightning(m_9236_(), this, target);
        Vec3 movement = target.m_20184_();
        // A target moving faster than 0.1 on any axis is hit 40% of the time for the attribute
        // damage alone. A slower target is hit 66% of the time for one extra point.
        boolean moving = Math.abs(movement.f_82479_) > 0.1 || Math.abs(movement.f_82480_) > 0.1 || Math.abs(movement.f_82481_) > 0.1;
        if (f_19796_.m_188501_() < (moving ? 0.4F : 0.66F)) {
            target.m_6469_(m_269291_().m_269333_(this), (float) m_21133_(Attributes.f_22281_) + (moving ? 0 : 1));
        }
        attack = -20 + f_19796_.m_188503_(20);
    }

    @Override
    public void m_6667_(net.minecraft.world.damagesource.DamageSource source) {
        super.m_6667_(source);
        // The persistent flag stops a repeated death call from causing a second 1.5-strength
        // explosion.
        if (!m_9236_().f_46443_ && !getPersistentData().m_128471_("VelnenoDeathBurst")) {
            getPersistentData().m_128379_("VelnenoDeathBurst", true);
            m_9236_().m_255391_(this, m_20185_(), m_20186_(), m_20189_(), 1.5F, true, Level.ExplosionInteraction.NONE);
        }
    }

    @Override
    public void m_8119_() {
        // This runs before the inherited tick so the aspect is already set when that tick runs.
        chooseAspect();
        super.m_8119_();
        if (m_9236_().f_46443_) {
            NetherWispRenderer.effects(this);
        }
        // Renderer effects run on every client tick, while the two particles appear only on every
        // fifth tick, 0.45 above the entity's position.
        if (m_9236_().f_46443_ && f_19797_ % 5 == 0) {
            m_9236_().m_7106_(net.minecraft.core.particles.ParticleTypes.f_123762_, m_20185_(), m_20186_() + 0.45, m_20189_(), 0, 0, 0);
            m_9236_().m_7106_(net.minecraft.core.particles.ParticleTypes.f_123744_, m_20185_(), m_20186_() + 0.45, m_20189_(), 0, 0, 0);
        }
    }

    @Override
    protected SoundEvent m_7515_() {
        return TCSounds.WISP_LIVE.get();
    }

    @Override
    protected SoundEvent m_7975_(net.minecraft.world.damagesource.DamageSource source) {
        return net.minecraft.sounds.SoundEvents.f_12031_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return TCSounds.WISP_DEAD.get();
    }

    @Override
    protected float m_6121_() {
        return 0.25F;
    }
}
