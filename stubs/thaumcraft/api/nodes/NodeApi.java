// Stand-in for thaumcraft.api's NodeApi: what an aura node holds and can hold.
package thaumcraft.api.nodes;

import tc4revival.content.AuraNodeBlockEntity;

import thaumcraft.api.aspects.AspectList;

public final class NodeApi {
    public record Snapshot(AspectList charge, AspectList capacity) {}

    public static Snapshot snapshot(AuraNodeBlockEntity node) {
        return new Snapshot(new AspectList(node.charge().copy()), new AspectList(node.capacity().copy()));
    }

    private NodeApi() {}
}
