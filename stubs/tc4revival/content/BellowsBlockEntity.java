// Stand-in for tc4revival's arcane bellows: counted by the furnaces they stand beside.
package tc4revival.content;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BellowsBlockEntity extends BlockEntity {
    public BellowsBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.type(state), pos, state); }

    public static int count(Level level, BlockPos pos, List<Direction> sides) {
        int count = 0;
        for (Direction side : sides) {
            BlockPos next = pos.m_121945_(side);
            if (level.m_46805_(next) && level.m_7702_(next) instanceof BellowsBlockEntity) count++;
        }
        return count;
    }
}
