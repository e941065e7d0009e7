// Stand-in for thaumcraft.api's IAspectSource: a block essentia can be taken from.
package thaumcraft.api.aspects;

import tc4revival.aspect.Aspect;
import tc4revival.content.EssentiaSource;

public interface IAspectSource extends EssentiaSource {
    boolean contains(Aspect aspect, int amount);

    boolean takeFromContainer(Aspect aspect, int amount);
}
