// Stand-in for Minecraft's ClientLevel: the client's view of a level, sharing the level's state.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    /** Host: the level this is a view of. */
    public final Level shared;

    public ClientLevel(Level shared) {
        super(shared);
        this.shared = shared;
    }
}
