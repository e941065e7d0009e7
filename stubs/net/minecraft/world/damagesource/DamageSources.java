// Stand-in for Minecraft's DamageSources: the damage sources velneno asks a level or entity for.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    private static final DamageType GENERIC = new DamageType("generic"), MOB = new DamageType("mob"),
            MAGIC = new DamageType("indirectMagic"), DROWN = new DamageType("drown");

    public DamageSource m_269425_() { return new DamageSource(GENERIC, null, null); } // generic
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource(MOB, mob, mob); } // mobAttack
    public DamageSource m_269104_(Entity direct, Entity causing) { return new DamageSource(MAGIC, direct, causing); } // indirectMagic
    public DamageSource drown() { return new DamageSource(DROWN, null, null); }
}
