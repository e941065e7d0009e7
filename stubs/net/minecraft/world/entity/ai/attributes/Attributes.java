// Stand-in for Minecraft's Attributes: the attributes velneno and the host's mobs use.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute f_22276_ = new Attribute("attribute.name.generic.max_health", 20); // MAX_HEALTH
    public static final Attribute f_22281_ = new Attribute("attribute.name.generic.attack_damage", 2); // ATTACK_DAMAGE
    public static final Attribute FOLLOW_RANGE = new Attribute("attribute.name.generic.follow_range", 32);
    public static final Attribute MOVEMENT_SPEED = new Attribute("attribute.name.generic.movement_speed", 0.7);

    private Attributes() {}
}
