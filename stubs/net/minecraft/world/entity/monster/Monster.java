// Stand-in for Minecraft's Monster; the host also uses it for the nether mobs velneno summons by id.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Monster extends PathfinderMob implements Enemy {
    public Monster(EntityType<? extends Monster> type, Level level) { super(type, level); f_21364_ = 5; }

    @Override protected boolean m_8028_() { return true; } // shouldDespawnInPeaceful
}
