// Stand-in for tc4revival's aspect orb: touched by a player, it adds its aspect to the player's research pool.
package tc4revival.content;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.research.KnowledgeSavedData;

public class AspectOrbEntity extends Entity {
    public static final EntityType<AspectOrbEntity> TYPE = TCArcane.entity("aspect_orb",
            EntityType.Builder.<AspectOrbEntity>m_20704_(AspectOrbEntity::new, MobCategory.MISC).m_20699_(0.125F, 0.125F).m_20712_("thaumcraft:aspect_orb"));
    private Aspect aspect;
    private int value;

    public AspectOrbEntity(EntityType<? extends AspectOrbEntity> type, Level level) { super(type, level); }

    public AspectOrbEntity(Level level, double x, double y, double z, Aspect aspect, int value) {
        this(TYPE, level);
        m_6034_(x, y, z);
        this.aspect = aspect;
        this.value = value;
    }

    @Override public void m_6123_(Player player) { // playerTouch
        if (m_9236_().f_46443_ || aspect == null || !(player instanceof ServerPlayer server)) return;
        KnowledgeSavedData.get(server.f_8924_).update(server.m_20148_(), m_9236_().f_46441_::m_188503_,
                knowledge -> { knowledge.changePool(aspect, (short) value); return null; });
        m_146870_();
    }

    @Override protected void m_8097_() {}

    @Override public void m_7378_(CompoundTag tag) {
        aspect = TCAspects.catalog().find(tag.m_128461_("Aspect")).orElse(null);
        value = tag.m_128451_("Value");
    }

    @Override public void m_7380_(CompoundTag tag) {
        if (aspect != null) tag.m_128359_("Aspect", aspect.tag());
        tag.m_128405_("Value", value);
    }
}
