// Stand-in for tc4revival's EntityAspects: the aspects registered for entity types.
package tc4revival.aspect.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.aspect.AspectAmounts;

public final class EntityAspects {
    public record Resolved(String legacyIdentity, AspectAmounts aspects) {}

    private static final Map<String, AspectAmounts> ASPECTS = new HashMap<>();

    public static Optional<Resolved> resolve(Entity entity) {
        String id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString();
        AspectAmounts aspects = ASPECTS.get(id);
        return aspects == null ? Optional.empty() : Optional.of(new Resolved(id, aspects.copy()));
    }

    public static void register(String entityTypeId, AspectAmounts aspects) { ASPECTS.put(entityTypeId, aspects.copy()); }

    private EntityAspects() {}
}
