// Stand-in for Forge's EntityJoinLevelEvent: an entity about to be added to a level; canceling keeps it out.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EntityJoinLevelEvent extends EntityEvent {
    private final Level level;

    public EntityJoinLevelEvent(Entity entity, Level level) {
        super(entity);
        this.level = level;
    }

    @Override public boolean isCancelable() { return true; }

    public Level getLevel() { return level; }
}
