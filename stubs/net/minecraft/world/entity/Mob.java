// Stand-in for Minecraft's Mob: goals, target, navigation and controls, despawning and conversion.
package net.minecraft.world.entity;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector(); // goalSelector
    public final GoalSelector f_21346_ = new GoalSelector(); // targetSelector
    protected int f_21364_; // xpReward
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl();
    private final MoveControl moveControl = new MoveControl();
    private final JumpControl jumpControl = new JumpControl();
    private LivingEntity target;
    private boolean noAi;
    private float speed;
    private int ambientSoundTime;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    /**
     * Gives only max health, speed and a follow range of 16; the game adds knockback resistance,
     * armour, armour toughness and attack knockback.
     */
    public static AttributeSupplier.Builder m_21552_() { // createMobAttributes
        return new AttributeSupplier.Builder().add(Attributes.f_22276_).add(Attributes.MOVEMENT_SPEED).m_22268_(Attributes.FOLLOW_RANGE, 16);
    }

    public LivingEntity m_5448_() { return target; } // getTarget
    public void m_6710_(LivingEntity target) { this.target = target; } // setTarget
    public PathNavigation m_21573_() { return navigation; } // getNavigation
    public LookControl m_21563_() { return lookControl; } // getLookControl
    public MoveControl m_21566_() { return moveControl; } // getMoveControl
    public JumpControl m_21569_() { return jumpControl; } // getJumpControl
    public void m_21564_(float speed) { this.speed = speed; } // setSpeed
    public float getSpeed() { return speed; }
    public boolean m_21525_() { return noAi; } // isNoAi
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public int m_5792_() { return 4; } // getMaxSpawnClusterSize
    public boolean m_6785_(double distanceSqr) { return true; } // removeWhenFarAway
    protected boolean m_8028_() { return false; } // shouldDespawnInPeaceful
    protected SoundEvent m_7515_() { return null; } // getAmbientSound
    @Override protected SoundSource soundSource() { return this instanceof Enemy ? SoundSource.HOSTILE : SoundSource.NEUTRAL; }
    @Override protected int experienceReward() { return f_21364_; }
    protected void m_8024_() {} // customServerAiStep

    @Override public void m_6075_() { // baseTick
        super.m_6075_();
        if (m_6084_() && f_19796_.m_188503_(1000) < ambientSoundTime++) {
            ambientSoundTime = -80;
            m_5496_(m_7515_(), m_6121_(), 1.0F);
        }
    }

    @Override public void m_8119_() { // tick
        if (!m_9236_().f_46443_ && checkDespawn()) return;
        super.m_8119_();
    }

    // Peaceful removes mobs that want it; a mob far from every player goes when it may.
    private boolean checkDespawn() {
        if (m_9236_().m_46791_() == Difficulty.PEACEFUL && m_8028_()) { m_146870_(); return true; }
        double nearest = Double.MAX_VALUE;
        for (Player player : m_9236_().m_6907_()) nearest = Math.min(nearest, player.m_20280_(this));
        if (nearest != Double.MAX_VALUE && nearest > 128 * 128 && m_6785_(nearest)) { m_146870_(); return true; }
        return false;
    }

    @Override protected void aiStep() {
        if (!m_9236_().f_46443_ && !noAi && m_6084_()) {
            f_21346_.tick();
            f_21345_.tick();
            m_8024_();
            // Jumps at a fixed 0.42, without the block jump factor or Jump Boost.
            if (jumpControl.consume() && m_20096_()) m_20334_(m_20184_().f_82479_, 0.42, m_20184_().f_82481_); // jumpFromGround
        }
        super.aiStep();
    }

    /**
     * Carries over only position, rotation, no-AI and equipment; the game also copies name, baby
     * state, invulnerability and persistence.
     */
    public <T extends Mob> T m_21406_(EntityType<T> type, boolean keepEquipment) { // convertTo
        if (m_213877_()) return null;
        T mob = type.m_20615_(m_9236_());
        if (mob == null) return null;
        mob.m_7678_(m_20185_(), m_20186_(), m_20189_(), m_146908_(), m_146909_());
        mob.setNoAi(noAi);
        if (keepEquipment) for (EquipmentSlot slot : EquipmentSlot.values()) mob.m_8061_(slot, m_6844_(slot).m_41777_());
        m_9236_().m_7967_(mob);
        m_146870_();
        return mob;
    }
}
