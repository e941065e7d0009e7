// Stand-in for Minecraft's LivingEntity: health, damage and death, effects, equipment, attributes and item use.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

public abstract class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Attribute, AttributeInstance> attributes;
    private float health, lastHurt;
    private boolean dead;
    private int deathTime, airSupply = 300, lastHurtByMobTimestamp, lastHurtByPlayerTime;
    private LivingEntity lastHurtByMob;
    private ItemStack useItem = ItemStack.f_41583_;
    private InteractionHand useHand;
    private int useItemRemaining;
    public float f_20883_; // yBodyRot
    public int f_20916_; // hurtTime

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = DefaultAttributes.getSupplier(type).createInstances();
        health = m_21233_();
    }

    @Override protected void m_8097_() {}

    // attributes and health
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); } // getAttribute
    /**
     * An attribute the entity lacks gives its default value here, where the game throws.
     */
    public double m_21133_(Attribute attribute) { // getAttributeValue
        AttributeInstance instance = attributes.get(attribute);
        return instance == null ? attribute.getDefaultValue() : instance.getValue();
    }
    public float m_21223_() { return health; } // getHealth
    public void m_21153_(float health) { this.health = Math.max(0, Math.min(health, m_21233_())); } // setHealth
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); } // getMaxHealth
    @Override public boolean m_6084_() { return super.m_6084_() && health > 0; } // isAlive
    public boolean m_6162_() { return false; } // isBaby
    public int m_21213_() { return lastHurtByMobTimestamp; } // getLastHurtByMobTimestamp

    // equipment
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); } // getItemBySlot
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); } // setItemSlot
    public ItemStack m_21120_(InteractionHand hand) { // getItemInHand
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
    public void m_21008_(InteractionHand hand, ItemStack stack) { // setItemInHand
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); } // getMainHandItem
    public void m_7938_(Entity taken, int amount) {} // take: only an animation in the game

    // effects
    public boolean m_7292_(MobEffectInstance instance) { // addEffect
        MobEffectInstance old = effects.get(instance.getEffect());
        if (old == null) {
            effects.put(instance.getEffect(), new MobEffectInstance(instance.getEffect(), instance.getDuration(), instance.getAmplifier()));
            return true;
        }
        return old.update(instance);
    }
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); } // hasEffect
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; } // removeEffect
    public MobEffectInstance getEffect(MobEffect effect) { return effects.get(effect); }

    // item use
    public void m_6672_(InteractionHand hand) { // startUsingItem
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || useHand != null) return;
        useItem = stack;
        useHand = hand;
        useItemRemaining = stack.m_41720_().m_8105_(stack);
    }
    public void stopUsingItem() { useItem = ItemStack.f_41583_; useHand = null; useItemRemaining = 0; }
    private void updateUsingItem() {
        if (useHand == null) return;
        if (m_21120_(useHand) != useItem) { stopUsingItem(); return; }
        useItem.m_41720_().m_5929_(m_9236_(), this, useItem, useItemRemaining);
        if (--useItemRemaining <= 0 && !m_9236_().f_46443_) {
            InteractionHand hand = useHand;
            ItemStack result = useItem.m_41720_().m_5922_(useItem, m_9236_(), this);
            stopUsingItem();
            if (result != m_21120_(hand)) m_21008_(hand, result);
        }
    }
    // Eating a food item: the stack shrinks unless an instabuild player eats it.
    public ItemStack eat(Level level, ItemStack stack) {
        if (!(this instanceof Player player && player.m_150110_().f_35937_)) stack.m_41774_(1);
        return stack;
    }

    // damage and death
    @Override public boolean m_6469_(DamageSource source, float amount) { // hurt
        if (m_9236_().f_46443_ || m_213877_() || health <= 0) return false;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            float extra = amount - lastHurt;
            lastHurt = amount;
            amount = extra;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            f_20916_ = 10;
        }
        if (source.m_7639_() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = f_19797_;
            if (attacker instanceof Player) lastHurtByPlayerTime = 100;
        }
        health = Math.max(0, health - amount);
        if (health <= 0) {
            m_5496_(m_5592_(), m_6121_(), 1.0F);
            m_6667_(source);
        } else {
            m_5496_(m_7975_(source), m_6121_(), 1.0F);
        }
        return true;
    }
    /**
     * Drops no loot or equipment and skips the doMobLoot rule, unlike the game.
     */
    public void m_6667_(DamageSource source) { // die
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source)) || dead || m_213877_()) return;
        dead = true;
        if (lastHurtByPlayerTime > 0 && experienceReward() > 0 && m_9236_() instanceof ServerLevel server)
            ExperienceOrb.m_147082_(server, m_20182_(), experienceReward());
    }
    protected int experienceReward() { return 0; }
    protected boolean removeWhenDead() { return true; }
    protected SoundEvent m_7975_(DamageSource source) { return null; } // getHurtSound
    protected SoundEvent m_5592_() { return null; } // getDeathSound
    protected float m_6121_() { return 1.0F; } // getSoundVolume
    protected int m_7302_(int air) { return air - 1; } // decreaseAirSupply

    public boolean m_142582_(Entity other) { // hasLineOfSight
        return other.m_9236_() == m_9236_() && clip(m_146892_(), other.m_146892_()) == null;
    }

    // ticking
    @Override public void m_8119_() { // tick
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        updateUsingItem();
        aiStep();
    }
    @Override public void m_6075_() { // baseTick
        super.m_6075_();
        if (f_20916_ > 0) f_20916_--;
        if (f_19802_ > 0) f_19802_--;
        if (lastHurtByPlayerTime > 0) lastHurtByPlayerTime--;
        // Water breathing and Respiration are ignored: in water, air drops by one per tick unless
        // m_7302_ is overridden.
        if (m_6084_() && m_20069_()) {
            airSupply = m_7302_(airSupply);
            if (airSupply <= -20) { airSupply = 0; m_6469_(m_269291_().drown(), 2.0F); }
        } else if (airSupply < 300) airSupply = Math.min(300, airSupply + 4);
        effects.values().removeIf(e -> !e.tick());
        if (health <= 0 && ++deathTime >= 20 && removeWhenDead() && !m_9236_().f_46443_) remove(RemovalReason.KILLED);
    }
    protected void aiStep() { m_7023_(Vec3.f_82478_); }
    // Moves by the input turned to the body's facing, with gravity and drag (no further physics).
    public void m_7023_(Vec3 input) { // travel
        m_20256_(m_20184_().m_82549_(relative(input)));
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 v = m_20184_();
        double drag = m_20096_() ? 0.546 : 0.91;
        m_20334_(v.f_82479_ * drag, m_20068_() ? v.f_82480_ * 0.98 : (v.f_82480_ - 0.08) * 0.98, v.f_82481_ * drag);
    }

    /**
     * Input longer than one is not normalised, and the scale is always 0.02, where the game's
     * depends on ground speed.
     */
    protected Vec3 relative(Vec3 input) {
        double yaw = Math.toRadians(m_146908_());
        return new Vec3(input.f_82479_ * Math.cos(yaw) - input.f_82481_ * Math.sin(yaw), input.f_82480_,
                input.f_82481_ * Math.cos(yaw) + input.f_82479_ * Math.sin(yaw)).m_82490_(0.02);
    }

    /**
     * Writes only health and air; the game also saves effects, attributes and hurt and death
     * timers.
     */
    @Override public void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        tag.m_128347_("Health", health);
        tag.m_128405_("Air", airSupply);
    }
    @Override public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        if (tag.m_128441_("Health")) health = (float) tag.m_128459_("Health");
        if (tag.m_128441_("Air")) airSupply = tag.m_128451_("Air");
    }
}
