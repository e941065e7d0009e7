// Stand-in for thaumcraft.api's IEssentiaStorage: a block that stores essentia up to a capacity.
package thaumcraft.api.aspects;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;

public interface IEssentiaStorage {
    AspectAmounts contents();

    int capacity(Aspect aspect);
}
