// Stand-in for tc4revival's essentia mirror: devices near it draw essentia from the containers beside its partner.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.level.block.state.BlockState;

import tc4revival.aspect.Aspect;

public class EssentiaMirrorBlockEntity extends ItemMirrorItem.Mirror implements EssentiaSource {
    public EssentiaMirrorBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    public GlobalPos mirrorDestination() { return destination; }

    public boolean takeFromContainer(Aspect aspect, int amount) {
        EssentiaMirrorBlockEntity target = partner();
        if (target == null) return false;
        for (Direction side : Direction.values()) {
            BlockPos pos = target.f_58858_.m_121945_(side);
            if (target.f_58857_.m_7702_(pos) instanceof EssentiaSource source && !(source instanceof EssentiaMirrorBlockEntity)
                    && source.takeFromContainer(aspect, amount)) return true;
        }
        return false;
    }
}
