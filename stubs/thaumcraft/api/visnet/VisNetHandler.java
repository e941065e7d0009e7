// Stand-in for thaumcraft.api's VisNetHandler: vis drawn from the aura nodes within reach.
package thaumcraft.api.visnet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import tc4revival.content.AuraNodeBlockEntity;

import thaumcraft.api.aspects.Aspect;

public final class VisNetHandler {
    static final int RANGE = 8;

    /**
     * Drains aura nodes within 8 blocks directly, unlike Thaumcraft, which draws vis through its
     * relay network.
     */
    public static int drainVis(Level level, BlockPos pos, Aspect aspect, int amount) {
        var modern = aspect.modern();
        int drained = 0;
        for (int dx = -RANGE; dx <= RANGE && drained < amount; dx++)
            for (int dy = -RANGE; dy <= RANGE && drained < amount; dy++)
                for (int dz = -RANGE; dz <= RANGE && drained < amount; dz++) {
                    BlockPos at = pos.m_7918_(dx, dy, dz);
                    if (!level.m_46805_(at) || !(level.m_7702_(at) instanceof AuraNodeBlockEntity node)) continue;
                    int taken = Math.min(amount - drained, node.charge().amount(modern));
                    if (taken <= 0) continue;
                    node.charge().add(modern, -taken);
                    node.m_6596_();
                    drained += taken;
                }
        return drained;
    }

    private VisNetHandler() {}
}
