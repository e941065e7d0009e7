// Stand-in for Minecraft's BaseSpawner: the entity it spawns, saved as SpawnData (the stand-in spawns nothing).
package net.minecraft.world.level;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

public class BaseSpawner {
    private CompoundTag entity = new CompoundTag();

    public void setEntityId(EntityType<?> type) {
        entity = new CompoundTag();
        entity.m_128359_("id", ForgeRegistries.ENTITY_TYPES.getKey(type).toString());
    }

    /**
     * Only SpawnData is written, without the delay, count and range fields Minecraft saves.
     */
    public CompoundTag m_186381_(CompoundTag tag) { // save
        CompoundTag spawnData = new CompoundTag();
        spawnData.m_128365_("entity", entity.m_6426_());
        tag.m_128365_("SpawnData", spawnData);
        return tag;
    }

    public void load(CompoundTag tag) {
        entity = tag.m_128469_("SpawnData").m_128469_("entity").m_6426_();
    }
}
