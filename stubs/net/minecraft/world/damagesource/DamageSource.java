// Stand-in for Minecraft's DamageSource: the members velneno calls, plus its type and entities.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> holder;
    private final DamageType type;
    private final Entity direct, causing;

    /**
     * Built from a holder, type() gives null here, while Minecraft reads it from the holder.
     */
    public DamageSource(Holder<DamageType> type) { this(type, null, null, null); }
    public DamageSource(DamageType type, Entity direct, Entity causing) { this(null, type, direct, causing); }
    private DamageSource(Holder<DamageType> holder, DamageType type, Entity direct, Entity causing) {
        this.holder = holder; this.type = type; this.direct = direct; this.causing = causing;
    }

    public Entity m_7639_() { return causing; } // getEntity
    public DamageType type() { return type; }
}
