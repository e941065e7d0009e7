// Stand-in for Minecraft's CollisionContext: what a shape query is asked for; the host passes the empty one.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() {};

    static CollisionContext empty() { return EMPTY; }
}
