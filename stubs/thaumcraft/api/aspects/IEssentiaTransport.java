// Stand-in for thaumcraft.api's IEssentiaTransport: a block that tubes connect to.
package thaumcraft.api.aspects;

import net.minecraft.core.Direction;

import tc4revival.aspect.Aspect;
import tc4revival.content.EssentiaTransport;

public interface IEssentiaTransport extends EssentiaTransport {
    boolean connectable(Direction face);

    boolean canInput(Direction face);

    boolean canOutput(Direction face);

    Aspect suctionType(Direction face);

    int suction(Direction face);

    int minimumSuction();

    Aspect essentiaType(Direction face);

    int essentiaAmount(Direction face);

    int takeEssentia(Aspect aspect, int amount, Direction face);

    int addEssentia(Aspect aspect, int amount, Direction face);

    default boolean renderExtendedTube() { return false; }
}
