// Stand-in for tc4revival's EssentiaTransport: suction-driven essentia transfer between neighbouring tiles.
package tc4revival.content;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;

import tc4revival.aspect.Aspect;

public interface EssentiaTransport {
    boolean canInput(Direction side);
    boolean canOutput(Direction side);
    Aspect suctionType(Direction side);
    int suction(Direction side);
    int minimumSuction();
    Aspect essentiaType(Direction side);
    int essentiaAmount(Direction side);
    int takeEssentia(Aspect aspect, int amount, Direction side);
    int addEssentia(Aspect aspect, int amount, Direction side);

    // Draws one essentia from the neighbour on the given side when this tile's suction beats it; the aspect taken or null.
    static Aspect pull(BlockEntity self, Direction side, Aspect wanted) {
        var level = self.m_58904_();
        var pos = self.m_58899_().m_121945_(side);
        if (level == null || !level.m_46805_(pos) || !(level.m_7702_(pos) instanceof EssentiaTransport from)) return null;
        int suction = ((EssentiaTransport) self).suction(side);
        Direction back = side.m_122424_();
        Aspect aspect = from.essentiaType(back);
        if (aspect == null || !from.canOutput(back) || suction <= from.suction(back) || suction < from.minimumSuction()
                || wanted != null && !wanted.equals(aspect) || from.essentiaAmount(back) <= 0) return null;
        return from.takeEssentia(aspect, 1, back) == 1 ? aspect : null;
    }
}
