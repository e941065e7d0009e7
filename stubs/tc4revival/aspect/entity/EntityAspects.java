// Stand-in for tc4revival's EntityAspects: the aspects registered for entity types, and those an entity carries itself.
package tc4revival.aspect.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;

public final class EntityAspects {
    public record Resolved(String legacyIdentity, AspectAmounts aspects) {}

    private static final Map<String, AspectAmounts> ASPECTS = new HashMap<>();

    public static Optional<Resolved> resolve(Entity entity) {
        String id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString();
        AspectAmounts aspects = ASPECTS.containsKey(id) ? ASPECTS.get(id).copy() : null;
        // an entity its type's registration does not cover may list its own aspects in its saved "Essence" tag
        if (aspects == null) for (Tag tag : entity.saveWithoutId(new CompoundTag()).m_128437_("Essence", 10)) {
            CompoundTag essence = (CompoundTag) tag;
            Optional<Aspect> aspect = TCAspects.catalog().find(essence.m_128461_("key"));
            if (aspect.isPresent()) aspects = (aspects == null ? new AspectAmounts() : aspects).add(aspect.get(), essence.m_128451_("amount"));
        }
        return aspects == null ? Optional.empty() : Optional.of(new Resolved(id, aspects));
    }

    public static void register(String entityTypeId, AspectAmounts aspects) { ASPECTS.put(entityTypeId, aspects.copy()); }

    private EntityAspects() {}
}
