// Stand-in for Minecraft's EntityType and its Builder; the vanilla types register themselves at class init.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.MushroomCow;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Builds each type from its factory and size and registers it under the minecraft namespace as the
 * class loads; the builder keeps only the factory and size, so the mob category, fire immunity,
 * tracking range, update interval and build id are dropped, unlike the game's builder.
 */
public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }

    public static final EntityType<Player> PLAYER = vanilla("player", Builder.<Player>m_20704_((t, l) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F));
    public static final EntityType<ItemEntity> ITEM = vanilla("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = vanilla("experience_orb", Builder.<ExperienceOrb>m_20704_(ExperienceOrb::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));
    public static final EntityType<Cow> COW = vanilla("cow", Builder.<Cow>m_20704_(Cow::new, MobCategory.CREATURE).m_20699_(0.9F, 1.4F));
    public static final EntityType<MushroomCow> f_20504_ = vanilla("mooshroom", Builder.<MushroomCow>m_20704_(MushroomCow::new, MobCategory.CREATURE).m_20699_(0.9F, 1.4F));
    public static final EntityType<AbstractSkeleton> SKELETON = vanilla("skeleton", Builder.<AbstractSkeleton>m_20704_(AbstractSkeleton::new, MobCategory.MONSTER).m_20699_(0.6F, 1.99F));
    public static final EntityType<WitherSkeleton> f_20497_ = vanilla("wither_skeleton", Builder.<WitherSkeleton>m_20704_(WitherSkeleton::new, MobCategory.MONSTER).m_20719_().m_20699_(0.7F, 2.4F));
    public static final EntityType<ZombifiedPiglin> ZOMBIFIED_PIGLIN = vanilla("zombified_piglin", Builder.<ZombifiedPiglin>m_20704_(ZombifiedPiglin::new, MobCategory.MONSTER).m_20719_().m_20699_(0.6F, 1.95F));
    /**
     * Blaze, ghast and magma cube create plain Monster objects here, where the game's types create
     * Blaze, Ghast and MagmaCube.
     */
    public static final EntityType<Monster> BLAZE = vanilla("blaze", Builder.<Monster>m_20704_(Monster::new, MobCategory.MONSTER).m_20719_().m_20699_(0.6F, 1.8F));
    public static final EntityType<Monster> GHAST = vanilla("ghast", Builder.<Monster>m_20704_(Monster::new, MobCategory.MONSTER).m_20719_().m_20699_(4.0F, 4.0F));
    public static final EntityType<Monster> MAGMA_CUBE = vanilla("magma_cube", Builder.<Monster>m_20704_(Monster::new, MobCategory.MONSTER).m_20719_().m_20699_(2.04F, 2.04F));
    public static final EntityType<EnderMan> ENDERMAN = vanilla("enderman", Builder.<EnderMan>m_20704_(EnderMan::new, MobCategory.MONSTER).m_20699_(0.6F, 2.9F));
    public static final EntityType<WitherBoss> WITHER = vanilla("wither", Builder.<WitherBoss>m_20704_(WitherBoss::new, MobCategory.MONSTER).m_20719_().m_20699_(0.9F, 3.5F));

    private final EntityFactory<T> factory;
    final float width, height;

    EntityType(EntityFactory<T> factory, float width, float height) { this.factory = factory; this.width = width; this.height = height; }

    private static <T extends Entity> EntityType<T> vanilla(String id, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_("minecraft:" + id);
        BuiltInRegistries.ENTITY_TYPE.register(new ResourceLocation("minecraft", id), type);
        return type;
    }

    public T m_20615_(Level level) { return factory.create(this, level); } // create
    public Component m_20676_() { // getDescription
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.m_7981_(this);
        return Component.m_237115_("entity." + id.m_135827_() + "." + id.m_135815_());
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F, height = 1.8F;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); } // of
        public Builder<T> m_20699_(float width, float height) { this.width = width; this.height = height; return this; } // sized
        public Builder<T> m_20719_() { return this; } // fireImmune (no fire here)
        public Builder<T> m_20702_(int range) { return this; } // clientTrackingRange
        public Builder<T> m_20717_(int interval) { return this; } // updateInterval
        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, width, height); } // build
    }
}
